/*
 * Binds three SWT text inputs (certificate path, private key path and password) into validating
 * fields whose checks depend on one another, and reports whether together they form a matching CSD
 * set. When a field's validator can take a shared token, it first revalidates the other two fields
 * so all three messages stay in step. It then asks _fireValidation for the combined answer, which
 * validateFields computes by loading the key and certificate bytes and checking them with
 * RSASecurity. A CORRECT answer is cached until any of the three texts changes, while failures are
 * recomputed on each call. The contents "*Asignado*" stand for the bytes already held by the
 * Certificado passed in, and success and failure listeners hear of each computed outcome.
 */
package com.zenvetec.validation;

import com.zenvetec.sat.csd.CSDCertificateHelper;
import com.zenvetec.security.RSASecurity;
import com.zenvetec.validation.validator.StringRequiredValidator;
import com.richclientgui.toolbox.validation.ValidatingField;
import com.richclientgui.toolbox.validation.ValidationToolkit;
import com.richclientgui.toolbox.validation.converter.StringStringConverter;
import com.richclientgui.toolbox.validation.validator.IFieldValidator;

import dominio.Certificado;

import java.util.ArrayList;

import org.eclipse.swt.events.ModifyEvent;
import org.eclipse.swt.events.ModifyListener;
import org.eclipse.swt.widgets.Listener;
import org.eclipse.swt.widgets.Text;

import servicios.FileUtils;

public class ValidationToolKitCertificateKeyPassword {

    /**
     * validateFields stops at the first failed check, so when several things are wrong only the
     * earliest one is reported, in the order of these constants after CORRECT.
     */
    public static enum ValidationAnswer {
        CORRECT,
        PRIVATE_KEY_AND_PASSWORD_MISSMATCH,
        PRIVATE_KEY_AND_CERT_MISSMATCH,
        CERTIFICATE_NOT_A_CSD;
    }

    /**
     * Each field stays null until the constructor assigns it, and the validators reach the other
     * fields through these references.
     */
    ValidatingField<String> certificate;
    ValidatingField<String> privateKey;
    ValidatingField<String> password;
    /**
     * Set only when a CORRECT answer fires the success listeners and cleared by any text edit.
     * While it is true, _fireValidation reuses answer instead of reloading files.
     */
    boolean validatedSinceLastChange = false;
    /**
     * Set when failure listeners fire and cleared on every edit, together with the flag above.
     */
    boolean validatedFailedSinceLastChange = false;
    /**
     * Holds the last combined result. It stays null until the first _fireValidation.
     */
    ValidationAnswer answer;
    boolean validationTokenTaken = false;

    /**
     * A null message means the field passed its last check. The empty string is only the state
     * before any validation.
     */
    private String certificateError = "";
    private String privateKeyError = "";
    private String passwordError = "";

    ArrayList<Listener> validationSuccessListeners = new ArrayList<Listener>();
    ArrayList<Listener> validationFailedListeners = new ArrayList<Listener>();
    /**
     * Supplies the key or certificate bytes whenever a field reads "*Asignado*".
     */
    private Certificado originalCertificado;

    public ValidationToolKitCertificateKeyPassword(Certificado certificado, Text certificate, Text privateKey, Text password) {

        this.originalCertificado = certificado;

        ValidationToolkit<String> stringValidationToolKit = new ValidationToolkit<String>(
                new StringStringConverter(),
                16384, 1, true);

        // One listener shared by all three texts, so any edit drops the cached answer and the next
        // validator recomputes it.
        ModifyListener modifyListener = new ModifyListener() {
            @Override
            public void modifyText(ModifyEvent e) {
                validatedSinceLastChange = false;
                validatedFailedSinceLastChange = false;
            }
        };

        certificate.addModifyListener(modifyListener);
        privateKey.addModifyListener(modifyListener);
        password.addModifyListener(modifyListener);

        // The token is held while the fields are built, so a validator that runs before all three
        // fields are assigned skips the cross-validation that would reach a null field.
        validatingToken();

        this.certificate = stringValidationToolKit.createField(certificate, new IFieldValidator<String>() {

            @Override
            public boolean warningExist(String value) {
                return false;
            }

            @Override
            public boolean isValid(String path) {
                // Only the outermost validator gets the token, so nested validate calls made from
                // it skip their own cross-validation, which keeps the three fields from calling
                // each other endlessly.
                boolean token = validatingToken();
                if (token) {
                    ValidationToolKitCertificateKeyPassword.this.privateKey.validate();
                    ValidationToolKitCertificateKeyPassword.this.password.validate();
                    releaseValidatingToken();
                }
                // An empty path is rejected without computing the combined answer.
                if (path.isEmpty()) {
                    certificateError = "Seleccione el certificado de su Certificado de Sello Digital.";
                    return false;
                } else {
                    // A path is chosen now, so the failed listeners fired below must not show the
                    // old "Seleccione el certificado" message.
                    certificateError = null;
                    // The answer is computed before the certificate is loaded, so the CSD check
                    // below sees the result for the current inputs.
                    _fireValidation();
                    try {
                        byte[] cert;
                        // When the stored certificate is null, an empty array goes to
                        // loadCertificate.
                        if (path.equals("*Asignado*")) {
                            if (originalCertificado.getCertificado() != null) {
                                cert = originalCertificado.getCertificado();
                            } else {
                                cert = new byte[0];
                            }
                        } else {
                            cert = FileUtils.INSTANCE.bytesFromFile(path);
                        }
                        // A null result from bytesFromFile is thrown as a SecurityException, so it
                        // gets the same message as a certificate that loadCertificate rejects.
                        if (cert != null) {
                            RSASecurity.INSTANCE.loadCertificate(cert);
                            // Mismatch answers are left for the key and password fields to report,
                            // so the certificate itself passes here.
                            if (answer == ValidationAnswer.CERTIFICATE_NOT_A_CSD) {
                                certificateError = "El certificado no es un Certificado de Sello Digital (CSD), problamente se trate de una FIEL";
                                return false;
                            } else {
                                certificateError = null;
                                return true;
                            }
                        } else {
                            throw new com.zenvetec.security.SecurityException();
                        }
                    } catch (com.zenvetec.security.SecurityException e) {
                        certificateError = "El certificado seleccionado no es valido.";
                        return false;
                    }
                }
            }

            @Override
            public String getWarningMessage() {
                return null;
            }

            @Override
            public String getErrorMessage() {
                return certificateError;
            }

        }, true, "");

        this.privateKey = stringValidationToolKit.createField(privateKey, new StringRequiredValidator("Seleccione la llave privada de su Certificado de Sello Digital." ) {

            @Override
            public boolean isValid(String value) {
                boolean token = validatingToken();
                if (token) {
                    ValidationToolKitCertificateKeyPassword.this.certificate.validate();
                    ValidationToolKitCertificateKeyPassword.this.password.validate();
                    releaseValidatingToken();
                }
                // The inherited required check fails on an empty value, which then gets the prompt
                // message below.
                if (super.isValid(value)) {
                    ValidationToolKitCertificateKeyPassword.this._fireValidation();
                    // The token was released above, so the password validate calls in these
                    // branches run their own cross-check round. Re-running the password check
                    // makes the password field, not the key, show a password mismatch.
                    switch (answer) {
                        case CORRECT:
                            ValidationToolKitCertificateKeyPassword.this.password.validate();
                            privateKeyError = null;
                            return true;
                        case PRIVATE_KEY_AND_PASSWORD_MISSMATCH:
                            ValidationToolKitCertificateKeyPassword.this.password.validate();
                            privateKeyError = null;
                            return true;
                        case PRIVATE_KEY_AND_CERT_MISSMATCH:
                            privateKeyError = "La llave privada no corresponde al certificado.";
                            break;
                        case CERTIFICATE_NOT_A_CSD:
                            //The certificate field reports this error.
                            return true;
                    }
                    // Only a key and certificate mismatch reaches this point, through its break.
                    return false;
                } else {
                    privateKeyError = "Seleccione la llave privada de su Certificado de Sello Digital.";
                    return false;
                }
            }

            @Override
            public String getErrorMessage() {
                return privateKeyError;
            }
        }, true, "");

        this.password = stringValidationToolKit.createField(password, new StringRequiredValidator("Escriba la contraseña de su Certificado de Sello Digital.") {

            @Override
            public boolean isValid(String value) {
                boolean token = validatingToken();
                if (token) {
                    ValidationToolKitCertificateKeyPassword.this.privateKey.validate();
                    ValidationToolKitCertificateKeyPassword.this.certificate.validate();
                    releaseValidatingToken();
                }
                if (super.isValid(value)) {
                    _fireValidation();
                    // The cases mirror the private key validator, so each mismatch is shown on
                    // exactly one of the two fields.
                    switch (answer) {
                        case CORRECT:
                            passwordError = null;
                            return true;
                        case PRIVATE_KEY_AND_PASSWORD_MISSMATCH:
                            passwordError = "La contraseña no corresponde con la llave privada.";
                            break;
                        case PRIVATE_KEY_AND_CERT_MISSMATCH:
                            // The password itself is fine, and the private key is revalidated so
                            // its field shows the mismatch message.
                            ValidationToolKitCertificateKeyPassword.this.privateKey.validate();
                            passwordError = null;
                            return true;
                        case CERTIFICATE_NOT_A_CSD:
                            //The certificate field reports this error.
                            return true;
                    }
                    // Only a password mismatch reaches this point.
                    return false;
                } else {
                    passwordError = "Escriba la contraseña de su Certificado de Sello Digital.";
                    return false;
                }
            }

            @Override
            public String getErrorMessage() {
                return passwordError;
            }
        }, true, "");

        // The token is released once all three fields exist, so later validations cross-check one
        // another.
        releaseValidatingToken();
    }

    public ValidatingField<String> getCertificate() {
        return certificate;
    }

    public ValidatingField<String> getPrivateKey() {
        return privateKey;
    }

    public ValidatingField<String> getPassword() {
        return password;
    }

    /**
     * The checks run in order (key with password, then key and password with certificate, then the
     * CSD test). For example, a wrong password combined with a wrong certificate returns
     * PRIVATE_KEY_AND_PASSWORD_MISSMATCH without reading the certificate file. Each failing return
     * fires the failure listeners first, and CORRECT fires the success listeners, which also
     * caches the answer.
     */
    public ValidationAnswer validateFields() {
        // then verify the private key with the password
        boolean passwordAndPrivateKeyValid;
        byte[] pkey;
        // This follows the same "*Asignado*" rule as the certificate field, with an empty array
        // when nothing is stored.
        if (getPrivateKey().getContents().equals("*Asignado*")) {
            if (originalCertificado.getPrivateKey() != null) {
                pkey = originalCertificado.getPrivateKey();
            } else {
                pkey = new byte[0];
            }
        } else {
            pkey = FileUtils.INSTANCE.bytesFromFile(getPrivateKey().getContents());
        }
        // The password characters come straight from the Text control rather than from the field's
        // converted contents.
        passwordAndPrivateKeyValid = RSASecurity.INSTANCE.isValidPrivateKeyAndPassword(
                pkey,
                ((Text) password.getControl()).getTextChars()
        );
        if (passwordAndPrivateKeyValid) {
            // then verify the current cert with the private key
            byte[] cert;
            if (getCertificate().getContents().equals("*Asignado*")) {
                if (originalCertificado.getCertificado() != null) {
                    cert = originalCertificado.getCertificado();
                } else {
                    cert = new byte[0];
                }
            } else {
                cert = FileUtils.INSTANCE.bytesFromFile(getCertificate().getContents());
            }
            // The key and password are passed again, so this check covers all three inputs
            // together.
            boolean privateKeyAndCertValid = RSASecurity.INSTANCE.isValidPrivateKeyPasswordAndCertificate(
                    pkey,
                    ((Text) password.getControl()).getTextChars(),
                    cert
            );
            if (privateKeyAndCertValid) {
                // A SecurityException from loading is swallowed, so a certificate that passed the
                // pairing check but fails to load is reported as CERTIFICATE_NOT_A_CSD. A
                // certificate that loads but is not a CSD gets the same answer.
                try {
                    CSDCertificateHelper helper = new CSDCertificateHelper(RSASecurity.INSTANCE.loadCertificate(cert));
                    if (helper.isCSD()) {
                        _fireValidationListener();
                        return ValidationAnswer.CORRECT;
                    }
                } catch (com.zenvetec.security.SecurityException e) {
                }
                _fireValidationFailedListener();
                return ValidationAnswer.CERTIFICATE_NOT_A_CSD;
            } else {
                _fireValidationFailedListener();
                return ValidationAnswer.PRIVATE_KEY_AND_CERT_MISSMATCH;
            }
        } else {
            _fireValidationFailedListener();
            return ValidationAnswer.PRIVATE_KEY_AND_PASSWORD_MISSMATCH;
        }
    }

    public void addValidationSucessListener(Listener listener) {
        validationSuccessListeners.add(listener);
    }

    public void removeValidationSucessListener(Listener listener) {
        validationSuccessListeners.remove(listener);
    }

    /**
     * Only success sets validatedSinceLastChange, so after a failure every validator call reruns
     * validateFields and reloads the files. After a success the answer is reused until a text is
     * edited.
     */
    private void _fireValidation() {
        if (!validatedSinceLastChange) {
            answer = validateFields();
        }
    }

    private void _fireValidationListener() {
        validatedSinceLastChange = true;
        // Listeners get a null event and learn only that validation succeeded.
        for (Listener listener : validationSuccessListeners) {
            listener.handleEvent(null);
        }
    }

    public void addValidationFailedListener(Listener listener) {
        validationFailedListeners.add(listener);
    }

    public void removeValidationFailedListener(Listener listener) {
        validationFailedListeners.remove(listener);
    }

    private void _fireValidationFailedListener() {
        validatedFailedSinceLastChange = true;
        // As with success, each listener gets a null event.
        for (Listener listener : validationFailedListeners) {
            listener.handleEvent(null);
        }
    }

    //This is so that validation is not executed recursively.
    private boolean validatingToken() {
        // Returns true only to a caller that found the flag clear. That caller must call
        // releaseValidatingToken, or every later validator would skip cross-validation.
        if (!validationTokenTaken) {
            validationTokenTaken = true;
        } else {
            return false;
        }
        return true;
    }

    private void releaseValidatingToken() {
        validationTokenTaken = false;
    }

    /**
     * Returns null after the field last passed, or the empty string before its first validation.
     */
    public String getCertificateError() {
        return certificateError;
    }

    /**
     * Follows the same null and empty-string rule as the certificate error.
     */
    public String getPrivateKeyError() {
        return privateKeyError;
    }

    public String getPasswordError() {
        return passwordError;
    }
}
