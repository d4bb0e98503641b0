/*
 * Encrypts and decrypts strings with the cipher, key derivation and digest named in a
 * CipherConfig, exchanging ciphertext as Base64 text. With the withDefaults settings, each call
 * hashes the password with SHA-1 and Base64-encodes the hash. That text becomes the PBKDF2
 * password for a 128-bit key, derived with the salt over 65536 iterations, which then runs
 * AES/CBC/PKCS5Padding with the configured IV. CipherConfig collects settings through chained
 * with* setters, and build() then creates the SecureRandom and IvParameterSpec that every encrypt
 * and decrypt call uses. Text round-trips only when both sides use the same password, salt, IV and
 * settings.
 */
package welneren.videostatus.punjabivideostatus;

import android.util.Base64;

import java.io.UnsupportedEncodingException;
import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;
import java.security.spec.InvalidKeySpecException;
import java.security.spec.KeySpec;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.SecretKey;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.PBEKeySpec;
import javax.crypto.spec.SecretKeySpec;

public class AesEncryptor {

    /**
     * Held by reference. with* calls made after build() change later encrypt and decrypt calls,
     * except the IV, whose spec build() already fixed.
     */
    private final CipherConfig config;

    private AesEncryptor(CipherConfig config) {
        this.config = config;
    }


    /**
     * Runs the configured KDF over the password characters and the salt bytes in the configured
     * charset. It uses the configured iteration count and key length in bits, then wraps the raw
     * derived bytes as a SecretKeySpec.
     */
    private SecretKey deriveKey(char[] password) throws UnsupportedEncodingException, NoSuchAlgorithmException, InvalidKeySpecException {
        SecretKeyFactory factory = SecretKeyFactory.getInstance(config.getKdfAlgorithm());
        KeySpec spec = new PBEKeySpec(password, config.getSalt().getBytes(config.getCharset()),
                config.getIterationCount(), config.getKeyLength());
        return new SecretKeySpec(factory.generateSecret(spec).getEncoded(), config.getCipherTransform());
    }


    /**
     * Returns null when the PRNG algorithm is unavailable, because that exception is swallowed
     * here, so check for null before use.
     */
    public static AesEncryptor createEncryptor(String password, String salt, byte[] iv) {
        AesEncryptor encryptor = null;
        try {
            encryptor = CipherConfig.withDefaults(password, salt, iv).build();
        } catch (NoSuchAlgorithmException e) {
        }
        return encryptor;
    }

    /**
     * The SHA-1 digest is Base64-encoded without "=" padding, and those characters, not the raw
     * digest bytes, become the PBKDF2 password.
     */
    private char[] digestPassword(String utf8PlainTextPw) throws UnsupportedEncodingException, NoSuchAlgorithmException {
        MessageDigest digest = MessageDigest.getInstance(config.getDigestAlgorithm());
        digest.update(utf8PlainTextPw.getBytes(config.getCharset()));
        byte[] rawDigest = digest.digest();
        return Base64.encodeToString(rawDigest, Base64.NO_PADDING).toCharArray();
    }

    /**
     * Returns null for null input instead of throwing. Every call repeats the digest and full key
     * derivation. PKCS5 padding rounds the output up to a multiple of 16 bytes, so 20 plaintext
     * bytes become 32 cipher bytes before Base64.
     */
    public String encrypt(String toEncrypt) throws UnsupportedEncodingException, InvalidAlgorithmParameterException, InvalidKeyException, NoSuchAlgorithmException, InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException, NoSuchPaddingException {
        String encryptedString;
        if(toEncrypt == null) {
            encryptedString = null;
        }
        else {
            char[] digestedPass = digestPassword(config.getPassword());
            SecretKey encryptKey = this.deriveKey(digestedPass);
            byte[] plainTextBytes = toEncrypt.getBytes(config.getCharset());
            Cipher cipher = Cipher.getInstance(config.getCipherTransform());
            cipher.init(Cipher.ENCRYPT_MODE, encryptKey, config.getIvSpec(), config.getRandom());
            byte[] encryptedBytes = cipher.doFinal(plainTextBytes);
            encryptedString = Base64.encodeToString(encryptedBytes, config.getBase64Flags());
        }
        return encryptedString;
    }


    /**
     * Reverses encrypt with the same Base64 flags, key steps and IV. The plaintext bytes are
     * decoded with the platform default charset, not the configured one. A mismatched key, IV or
     * damaged text usually fails in doFinal with BadPaddingException.
     */
    public String decrypt(String cipherText) throws UnsupportedEncodingException, InvalidAlgorithmParameterException, InvalidKeyException, NoSuchAlgorithmException, InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException, NoSuchPaddingException {
        String decrypted;
        if(cipherText == null) {
            decrypted = null;
        }
        else {
            byte[] bytes = Base64.decode(cipherText, config.getBase64Flags());
            char[] digest = digestPassword(config.getPassword());
            SecretKey key = deriveKey(digest);
            Cipher cipher = Cipher.getInstance(config.getCipherTransform());
            cipher.init(Cipher.DECRYPT_MODE, key, config.getIvSpec(), config.getRandom());
            byte[] decryptedBytes = cipher.doFinal(bytes);
            decrypted = new String(decryptedBytes);
        }

        return decrypted;
    }


    /**
     * Returns null both for null input and for any failure, so the two cases look the same to the
     * caller.
     */
    public String decryptSafely(String cipherText) {
        String decrypted = null;
        try {
            decrypted = decrypt(cipherText);
        } catch (Exception ignored) {
        }
        return decrypted;
    }

    /**
     * EncryptTask calls onError from its background thread but onSuccess from onPostExecute on the
     * main thread.
     */
    public interface EncryptCallback {
        void onSuccess(String encryptedData);
        void onError(Exception exception);
    }

    /**
     * Mutable builder whose fields start as null or 0. Settings not given through a with* call
     * stay unset, so withDefaults fills every field except random and ivSpec, which build()
     * derives.
     */
    public static class CipherConfig {
        private String digestAlgorithm;
        private int keyLength;
        private String cipherTransform;
        private int iterationCount;
        private String kdfAlgorithm;
        private String salt;
        private String password;
        private byte[] iv;
        private SecureRandom random;
        private IvParameterSpec ivSpec;
        private String charset;
        private int base64Flags;
        private String prngAlgorithm;

        /**
         * "UTF8" is an accepted Java alias for the UTF-8 charset. The key length is in bits, as
         * PBEKeySpec expects.
         */
        public static CipherConfig withDefaults(String password, String salt, byte[] iv) {
            return new CipherConfig()
                    .withIv(iv)
                    .withPassword(password)
                    .withSalt(salt)
                    .withKeyLength(128)
                    .withCharset("UTF8")
                    .withIterationCount(65536)
                    .withDigestAlgorithm("SHA1")
                    .withBase64Flags(Base64.DEFAULT)
                    .withCipherTransform("AES/CBC/PKCS5Padding")
                    .withPrngAlgorithm("SHA1PRNG")
                    .withKdfAlgorithm("PBKDF2WithHmacSHA1");
        }

        private String getCharset() {
            return charset;
        }

        private String getCipherTransform() {
            return cipherTransform;
        }

        private int getBase64Flags() {
            return base64Flags;
        }

        private String getKdfAlgorithm() {
            return kdfAlgorithm;
        }

        private String getSalt() {
            return salt;
        }

        private String getPassword() {
            return password;
        }

        private int getKeyLength() {
            return keyLength;
        }

        private int getIterationCount() {
            return iterationCount;
        }

        private String getPrngAlgorithm() {
            return prngAlgorithm;
        }

        private byte[] getIv() {
            return iv;
        }

        private SecureRandom getRandom() {
            return random;
        }

        private IvParameterSpec getIvSpec() {
            return ivSpec;
        }

        private String getDigestAlgorithm() {
            return digestAlgorithm;
        }

        public CipherConfig withBase64Flags(int base64Flags) {
            this.base64Flags = base64Flags;
            return this;
        }

        public CipherConfig withCharset(String charset) {
            this.charset = charset;
            return this;
        }

        public CipherConfig withRandom(SecureRandom random) {
            this.random = random;
            return this;
        }

        public CipherConfig withIvSpec(IvParameterSpec ivSpec) {
            this.ivSpec = ivSpec;
            return this;
        }

        public CipherConfig withIv(byte[] iv) {
            this.iv = iv;
            return this;
        }

        /**
         * Replaces any random or ivSpec set earlier. A null IV makes IvParameterSpec throw
         * NullPointerException, which createEncryptor does not catch. An IV that is not 16 bytes
         * makes Cipher.init throw later.
         */
        public AesEncryptor build() throws NoSuchAlgorithmException {
            withRandom(SecureRandom.getInstance(getPrngAlgorithm()));
            withIvSpec(new IvParameterSpec(getIv()));
            return new AesEncryptor(this);
        }

        public CipherConfig withKeyLength(int keyLength) {
            this.keyLength = keyLength;
            return this;
        }

        public CipherConfig withCipherTransform(String cipherTransform) {
            this.cipherTransform = cipherTransform;
            return this;
        }

        public CipherConfig withIterationCount(int iterationCount) {
            this.iterationCount = iterationCount;
            return this;
        }

        public CipherConfig withKdfAlgorithm(String kdfAlgorithm) {
            this.kdfAlgorithm = kdfAlgorithm;
            return this;
        }

        public CipherConfig withSalt(String salt) {
            this.salt = salt;
            return this;
        }

        public CipherConfig withPassword(String password) {
            this.password = password;
            return this;
        }

        public CipherConfig withPrngAlgorithm(String prngAlgorithm) {
            this.prngAlgorithm = prngAlgorithm;
            return this;
        }

        public CipherConfig withDigestAlgorithm(String digestAlgorithm) {
            this.digestAlgorithm = digestAlgorithm;
            return this;
        }
    }
}
