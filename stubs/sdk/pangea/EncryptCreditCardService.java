// Stand-in for the checkout card-encryption library `pangea` (internal, not served here). Working replacement:
// encrypts the card number and the CVV with the RSA public key from the key document that the site config
// names (see EncryptCreditCardService.kt), OAEP padding, Base64 output. Failures come out as
// RxFailure(ENCRYPTION_PROCESS_ERROR), the code the checkout callers fall back on.
package pangea;

import android.util.Base64;

import com.zalmelix.android.restapi.service.base.RxFailure;

import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.security.KeyFactory;
import java.security.MessageDigest;
import java.security.PublicKey;
import java.security.spec.X509EncodedKeySpec;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.crypto.Cipher;

import io.reactivex.Observable;

public class EncryptCreditCardService {

    private static final String TRANSFORMATION = "RSA/ECB/OAEPWithSHA-256AndMGF1Padding";
    private static final Pattern PEM = Pattern.compile(
            "-----BEGIN PUBLIC KEY-----([A-Za-z0-9+/=\\s\\\\n]+)-----END PUBLIC KEY-----");
    private static final Pattern KEY = Pattern.compile(
            "(?:publicKey|public_key|key)\\s*[=:]\\s*[\"']([A-Za-z0-9+/=\\s]{64,})[\"']");
    private static final Pattern KEY_ID = Pattern.compile("(?:key_id|keyId)\\s*[=:]\\s*[\"']?([^\"';,\\s]+)");
    private static final Pattern PHASE = Pattern.compile("phase\\s*[=:]\\s*[\"']?([^\"';,\\s]+)");

    private final PublicKey publicKey;
    private final String keyId;
    private final String phase;

    public EncryptCreditCardService(PublicKey publicKey, String keyId, String phase) {
        this.publicKey = publicKey;
        this.keyId = keyId;
        this.phase = phase;
    }

    /**
     * Reads an RSA public key (PEM block, or a Base64 X.509 value assigned to key/publicKey) and the optional
     * key_id and phase assignments from a key document. Without a key_id the key's SHA-256 fingerprint
     * (16 hex digits) names it; without a phase it is "0".
     */
    static EncryptCreditCardService fromKeyDocument(String document) throws GeneralSecurityException {
        Matcher pem = PEM.matcher(document);
        Matcher assigned = KEY.matcher(document);
        String base64;
        if (pem.find()) {
            base64 = pem.group(1);
        } else if (assigned.find()) {
            base64 = assigned.group(1);
        } else {
            throw new GeneralSecurityException("no public key in the key document");
        }
        byte[] der = Base64.decode(base64.replace("\\n", "").replaceAll("\\s", ""), Base64.DEFAULT);
        PublicKey key = KeyFactory.getInstance("RSA").generatePublic(new X509EncodedKeySpec(der));
        Matcher id = KEY_ID.matcher(document);
        Matcher phase = PHASE.matcher(document);
        return new EncryptCreditCardService(key,
                id.find() ? id.group(1) : sha256Hex(der).substring(0, 16),
                phase.find() ? phase.group(1) : "0");
    }

    public Observable<EncryptedCc> rxEncrypt(String cardNumber, String cvv) {
        return encrypt(cardNumber, cvv);
    }

    public Observable<EncryptedCc> rxEncryptCc(String cardNumber) {
        return encrypt(cardNumber, null);
    }

    public Observable<EncryptedCc> rxEncryptCvv(String cvv) {
        return encrypt(null, cvv);
    }

    private Observable<EncryptedCc> encrypt(final String cardNumber, final String cvv) {
        return Observable.fromCallable(() -> {
            String encryptedCc = cardNumber == null ? "" : encryptDigits(cardNumber);
            String encryptedCvv = cvv == null ? "" : encryptDigits(cvv);
            String integrityCheck = sha256Hex((encryptedCc + encryptedCvv + keyId + phase)
                    .getBytes(StandardCharsets.UTF_8));
            return new EncryptedCc(encryptedCc, encryptedCvv, integrityCheck, keyId, phase);
        }).onErrorResumeNext((Throwable e) ->
                Observable.error(new RxFailure(EncryptCreditCardServiceKt.getENCRYPTION_PROCESS_ERROR(), null)));
    }

    private String encryptDigits(String value) throws GeneralSecurityException {
        String digits = value.replaceAll("[\\s-]", "");
        if (digits.isEmpty() || !digits.matches("[0-9]+")) {
            throw new GeneralSecurityException("not a card number or security code");
        }
        Cipher cipher = Cipher.getInstance(TRANSFORMATION);
        cipher.init(Cipher.ENCRYPT_MODE, publicKey);
        return Base64.encodeToString(cipher.doFinal(digits.getBytes(StandardCharsets.US_ASCII)), Base64.NO_WRAP);
    }

    private static String sha256Hex(byte[] data) throws GeneralSecurityException {
        StringBuilder hex = new StringBuilder();
        for (byte b : MessageDigest.getInstance("SHA-256").digest(data)) {
            hex.append(String.format("%02x", b));
        }
        return hex.toString();
    }

    /** The encrypted card fields sent with an order or a card; a field that was not asked for is "". */
    public static class EncryptedCc {
        private final String encryptedCc;
        private final String encryptedCvv;
        private final String integrityCheck;
        private final String keyId;
        private final String phase;

        public EncryptedCc(String encryptedCc, String encryptedCvv, String integrityCheck, String keyId,
                String phase) {
            this.encryptedCc = encryptedCc;
            this.encryptedCvv = encryptedCvv;
            this.integrityCheck = integrityCheck;
            this.keyId = keyId;
            this.phase = phase;
        }

        public String getEncryptedCc() {
            return encryptedCc;
        }

        public String getEncryptedCvv() {
            return encryptedCvv;
        }

        public String getIntegrityCheck() {
            return integrityCheck;
        }

        public String getKeyId() {
            return keyId;
        }

        public String getPhase() {
            return phase;
        }

        /** The encrypted security code, under the name the checkout reads it by. */
        public String getEncSecurityCode() {
            return encryptedCvv;
        }

        /** Failures come out as RxFailure(ENCRYPTION_PROCESS_ERROR), so a result carries no error code. */
        public String getErrorCode() {
            return null;
        }

        public String getErrorMessage() {
            return null;
        }
    }
}
