/*
 * Returns the SQL Server password stored in the Windows registry and encrypts it in place the
 * first time it is read. A value without the AES2: prefix is taken as plain text: SecureAES
 * encrypts it, the ciphertext and IV are written back, and the plain value is returned for this
 * start. A prefixed value is decrypted with the stored IV. Any failure is printed and yields null.
 */
package com.zenvetec.e2500.dao;

import com.zenvetec.WinRegistry;

import java.lang.reflect.InvocationTargetException;

public class SqlPasswordRegistryManager {

    private static final String REG_PATH =
        "SOFTWARE\\EdifactMx\\E3000";

    private static final String KEY_SQL =
        "SQL_PASS";

    private static final String KEY_IV =
        "IV_PASS";

    /**
     * Static and stateless: each call reads the registry again, so a call made after a successful
     * first encryption takes the decrypt path.
     */
    public static String getSqlPassword() {

        try {

            String passSQL = _loadRegistry(KEY_SQL);

            // A missing or blank value ends in the catch below and returns null.
            if (passSQL == null || passSQL.trim().isEmpty()) {
                throw new Exception(
                    "No existe SQL_PASS en el Registry"
                );
            }

            /*
             * ========================================
             * CASO 1 — PASSWORD AÚN NO CIFRADO
             * ========================================
             */
            if (!passSQL.startsWith("AES2:")) {

                String passwordPlano = passSQL;

                // The ciphertext is written before the IV. If only that first write succeeds, the
                // next start sees the prefix with no IV and gets null.
                try {

                    // Intentar cifrar automáticamente
                    SecureAES.EncryptionResult encryption =
                            SecureAES.encrypt(passSQL);

                    // Guardar password cifrado
                    WinRegistry.writeStringValueSafe(
                            WinRegistry.HKEY_LOCAL_MACHINE,
                            REG_PATH,
                            KEY_SQL,
                            encryption.encryptedPassword
                    );
                    System.out.println( "INFO: " + encryption.encryptedPassword);

                    // Guardar IV usado
                    WinRegistry.writeStringValueSafe(
                            WinRegistry.HKEY_LOCAL_MACHINE,
                            REG_PATH,
                            KEY_IV,
                            encryption.ivPass
                    );
                    System.out.println( "INFO 2: " + encryption.ivPass);
                } catch (Exception e) {
                    // NO explotar la aplicación:
                    System.err.println(
                        "No se pudo cifrar SQL_PASS en el Registry por permisos. "
                        + "La aplicación continuará usando el password "
                        + "sin cifrar."
                    );
                }

                // Siempre retornar password plano en este arranque
                return passwordPlano;
            }

            /*
             * ========================================
             * CASO 2 — PASSWORD YA ESTÁ CIFRADO
             * ========================================
             */
            String ivPass = WinRegistry.readString(
                    WinRegistry.HKEY_LOCAL_MACHINE,
                    REG_PATH,
                    KEY_IV
            );

            // Without an IV the stored ciphertext can't be decrypted, so this case also returns
            // null.
            if (ivPass == null || ivPass.trim().isEmpty()) {
                throw new Exception(
                    "SQL_PASS está cifrado pero no existe IV_PASS"
                );
            }

            // Desencriptar
            return SecureAES.decrypt(passSQL, ivPass);

        } catch (Exception e) {

            e.printStackTrace();

            // fallback defensivo
            return null;
        }
    }

    /**
     * Same registry read as in DbManager: reflection errors are printed and give null.
     */
    private static String _loadRegistry(String key) {

        try {

            return WinRegistry.readString(
                    WinRegistry.HKEY_LOCAL_MACHINE,
                    "SOFTWARE\\EdiFactMx\\E3000",
                    key
            );

        } catch (IllegalArgumentException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        } catch (InvocationTargetException e) {
            e.printStackTrace();
        }

        return null;
    }
}
