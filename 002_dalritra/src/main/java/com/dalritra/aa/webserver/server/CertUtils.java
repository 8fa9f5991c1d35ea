package com.dalritra.aa.webserver.server;

import java.io.File;
import java.security.KeyStore;

/**
 * This is a place holder implementation.
 */
public class CertUtils {
    /**
     * Export the cert to use in CA signing...
     * 
     * @param keystore
     * @param certAlias
     * @param outputPath
     * @throws Exception
     */
    public void exportCertForCASigning(KeyStore keystore, String certAlias, File outputPath) throws Exception {
        // Nothing
    }

    /**
     * Import the CA signed Cert
     * @param keystore
     * @param certAlias
     * @param inputPath
     * @throws Exception
     */
    public void importCASignedCert(KeyStore keystore, String certAlias, File inputPath) throws Exception {
        // Nothing
    }
}
