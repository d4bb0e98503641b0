/*
 * Checks the AesEncryptor round trip, its null-returning failure paths, and how EncryptTask
 * reports through its callback, under Robolectric so the AsyncTask can run.
 */
package welneren.videostatus.punjabivideostatus;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import android.os.AsyncTask;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class AesEncryptorTest {

    /**
     * Built by createEncryptor; the one at 383 is built through CipherConfig.withDefaults with
     * only the password changed, so a null there comes from the password alone.
     */
    private final AesEncryptor encryptor = AesEncryptor.createEncryptor("pass", "salt", new byte[16]);

    @Test
    public void encryptThenDecryptGivesTheTextBackAndOnlyUnderTheSamePassword() throws Exception {
        String cipherText = encryptor.encrypt("http://127.0.0.1/");
        // The cipher text must differ from the plain text, so encrypt is not returning its input.
        assertNotEquals("http://127.0.0.1/", cipherText);
        assertEquals("http://127.0.0.1/", encryptor.decrypt(cipherText));

        AesEncryptor other = AesEncryptor.CipherConfig.withDefaults("other", "salt", new byte[16]).build();
        // decryptSafely returns null instead of throwing, both for a wrong password and for input
        // that is not Base64.
        assertNull(other.decryptSafely(cipherText));
        assertNull(encryptor.decryptSafely("not base64 !"));
    }

    @Test
    public void encryptTaskReportsSuccessInTheBackgroundAndErrorForNull() throws Exception {
        // Index 0 takes the success result and index 1 the error message; an array lets the
        // anonymous callback write to them.
        final String[] outcome = new String[2];
        AesEncryptor.EncryptCallback callback = new AesEncryptor.EncryptCallback() {
            @Override
            public void onSuccess(String encryptedData) {
                outcome[0] = encryptedData;
            }

            @Override
            public void onError(Exception exception) {
                outcome[1] = exception.getMessage();
            }
        };
        EncryptTask task = new EncryptTask();
        // EncryptTask reads its callback and encryptor from fields, so both must be set before
        // execute.
        task.callback = callback;
        task.encryptor = encryptor;
        task.execute("status");
        AppFixture.waitUntil(() -> outcome[0] != null);
        assertEquals("status", encryptor.decrypt(outcome[0]));

        outcome[0] = null;
        EncryptTask nullTask = new EncryptTask();
        nullTask.callback = callback;
        nullTask.encryptor = encryptor;
        // A null input must end in onError with a message and never in onSuccess; waiting for
        // FINISHED covers the case where no callback comes at all.
        nullTask.execute((String) null);
        AppFixture.waitUntil(() -> nullTask.getStatus() == AsyncTask.Status.FINISHED);
        assertNotNull(outcome[1]);
        assertNull(outcome[0]);
    }
}
