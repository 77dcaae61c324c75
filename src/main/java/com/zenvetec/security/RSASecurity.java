/*
 * Loads RSA private keys and X.509 certificates from raw bytes, checks that a key matches a
 * certificate and whether the certificate is within its dates, and signs data with SHA1withRSA.
 * Callers use the single INSTANCE, which holds no fields. The boolean helpers call the loaders and
 * turn any SecurityException into false. The loaders turn library exceptions into the package's
 * PrivateKeyException and CertificateException.
 */
package com.zenvetec.security;

import com.sun.xml.messaging.saaj.util.ByteInputStream;

import java.security.GeneralSecurityException;
import java.security.InvalidKeyException;
import java.security.KeyFactory;
import java.security.NoSuchAlgorithmException;
import java.security.Signature;
import java.security.SignatureException;
import java.security.cert.CertificateExpiredException;
import java.security.cert.CertificateFactory;
import java.security.cert.CertificateNotYetValidException;
import java.security.cert.X509Certificate;
import java.security.interfaces.RSAPrivateKey;
import java.security.interfaces.RSAPublicKey;
import java.security.spec.PKCS8EncodedKeySpec;

import org.apache.commons.ssl.PKCS8Key;

public enum RSASecurity {
    INSTANCE;
    
    /**
     * Result of isCertifyValid, with one value for each outcome of X509Certificate.checkValidity.
     */
    public enum CertifyValidity {
        VALID,
        NOT_YET_VALID,
        EXPIRED
    }
    
    /**
     * Decrypts a password-protected PKCS#8 key with commons-ssl's PKCS8Key, then rebuilds it from
     * the decrypted DER bytes through an RSA KeyFactory.
     */
    public RSAPrivateKey loadPrivateKey(byte[] bytes, char[] key) throws SecurityException {
        RSAPrivateKey loadedKey = null;
        // An empty password is rejected before any decryption is tried.
        if (key.length == 0) {
            throw new PrivateKeyException();
        }
        
        try {
            ByteInputStream privateKeyStream = new ByteInputStream(bytes, bytes.length);
            PKCS8Key pkcs8key = new PKCS8Key(privateKeyStream, key);
            PKCS8EncodedKeySpec keysp = new PKCS8EncodedKeySpec(pkcs8key.getDecryptedBytes());
            KeyFactory kf = KeyFactory.getInstance("RSA");
            
            // A key that decrypts but is not RSA makes generatePrivate throw, and the catch below
            // reports that as PrivateKeyException.
            loadedKey = (RSAPrivateKey)kf.generatePrivate(keysp);
            
        } catch (GeneralSecurityException e) {
            throw new PrivateKeyException();
        }
        
        return loadedKey;
    }

    public X509Certificate loadCertificate(byte[] bytes) throws SecurityException {
        X509Certificate certificate = null;
        try {
            ByteInputStream certificateStream = new ByteInputStream(bytes, bytes.length);
            CertificateFactory factory = CertificateFactory.getInstance("X.509");
            certificate = (X509Certificate)factory.generateCertificate(certificateStream);
        } catch (java.security.cert.CertificateException e) {
            throw new CertificateException();
        }
        
        return certificate;
    }
    
    /**
     * True when the bytes decrypt with the password into an RSA key; a SecurityException from the
     * load gives false.
     */
    public boolean isValidPrivateKeyAndPassword(byte[] bytes, char[] key) {
        try {
            if (loadPrivateKey(bytes, key) != null) {
                return true;
            } else {
                return false;
            }
        } catch (SecurityException e) {
            return false;
        }
    }
    
    /**
     * The private key is loaded first, so a bad password returns false before the certificate
     * bytes are parsed.
     */
    public boolean isValidPrivateKeyPasswordAndCertificate(byte[] byteKey, char[] password, byte[] byteCertificate) {
        try {
            RSAPrivateKey key = loadPrivateKey(byteKey, password);
            if (key == null) {
                return false;
            }
            
            X509Certificate certificate = loadCertificate(byteCertificate);
            if (certificate == null) {
                return false;
            }
                
            return verifyPrivateKeyAndCertificate(key, certificate);
        } catch (SecurityException e) {
            return false;
        }
   
    }
    
    /**
     * Matches by RSA modulus only; a certificate whose public key is not RSA, such as an EC key,
     * gives false.
     */
    public boolean verifyPrivateKeyAndCertificate(RSAPrivateKey key, X509Certificate certificate) {
        if (certificate.getPublicKey() instanceof RSAPublicKey) {
            RSAPublicKey rsaPublicKey = (RSAPublicKey)certificate.getPublicKey();
            if (rsaPublicKey.getModulus().equals(key.getModulus())) {
                return true;
            }   
        }
        return false;
    }
    
    /**
     * checkValidity compares against the current date, so the same certificate can go from
     * NOT_YET_VALID to VALID to EXPIRED over time.
     */
    public CertifyValidity isCertifyValid(X509Certificate certificate) {
        
        try {
            certificate.checkValidity();
        } catch (CertificateExpiredException e) {
            return CertifyValidity.EXPIRED;
        } catch (CertificateNotYetValidException e) {
            return CertifyValidity.NOT_YET_VALID;
        }
        
        return CertifyValidity.VALID;
        
    }
    
    private static final String SHA1WITHRSA = "SHA1withRSA"; 
    
    /**
     * Returns null instead of throwing when the algorithm is unavailable, the key is rejected or
     * signing fails, so callers must check for null.
     */
    public byte[] sign(byte[] bytes, RSAPrivateKey privateKey) {
        try {
            Signature sig = Signature.getInstance(SHA1WITHRSA);
            // initSign must come before update and sign; Signature throws SignatureException when
            // data is fed to an uninitialised instance.
            sig.initSign(privateKey);
            sig.update(bytes);

            byte[] signatureBytes = sig.sign();
            
            return signatureBytes;
        } catch (NoSuchAlgorithmException e) {
            return null;
        } catch (InvalidKeyException e) {
            return null;
        } catch (SignatureException e) {
            return null;
        }
    }
}
