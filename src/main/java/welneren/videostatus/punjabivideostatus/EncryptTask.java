/*
 * Runs encrypt on its first argument off the main thread with the assigned encryptor. Both fields
 * must be set before execute(). A non-null ciphertext reaches onSuccess on the main thread, while
 * a failure or null result goes to onError from the worker thread and skips onSuccess.
 */
package welneren.videostatus.punjabivideostatus;

import android.os.AsyncTask;

class EncryptTask extends AsyncTask<String, Void, String>{

    AesEncryptor.EncryptCallback callback;
    AesEncryptor encryptor;

    @Override
    protected String doInBackground(String... strings) {
        String result;
        try {
            result = encryptor.encrypt(strings[0]);
            if(result == null) {
                callback.onError(new Exception("Encrypt return null, it normally occurs when you send a null data"));
            }
        } catch (Exception e) {
            callback.onError(e);
            result = null;
        }
        return result;
    }

    @Override
    protected void onPostExecute(String s) {
        super.onPostExecute(s);
        if(s != null) {
            callback.onSuccess(s);
        }
    }
}
