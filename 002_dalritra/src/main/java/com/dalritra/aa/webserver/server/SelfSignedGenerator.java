package com.dalritra.aa.webserver.server;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.KeyStore;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;
import java.security.Signature;
import java.security.cert.Certificate;
import java.security.cert.CertificateFactory;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

/**
 * Makes a key pair and a self signed X.509 certificate for it, and stores both
 * in a keystore. The certificate is DER encoded here and signed with the JDK's
 * own Signature classes.
 */
public class SelfSignedGenerator
{
    private KeyStore keyStore;
    private String city;
    private String commonName;
    private String country;
    private String organization;
    private String organizationalUnit;
    private String state;

    public KeyStore getKeyStore() { return keyStore; }
    public void setKeyStore(KeyStore keyStore) { this.keyStore = keyStore; }
    public void setCity(String city) { this.city = city; }
    public void setCommonName(String commonName) { this.commonName = commonName; }
    public void setCountry(String country) { this.country = country; }
    public void setOrganization(String organization) { this.organization = organization; }
    public void setOrganizationalUnit(String organizationalUnit) { this.organizationalUnit = organizationalUnit; }
    public void setState(String state) { this.state = state; }

    /**
     * Generate a key pair and a self signed certificate, and store them in the keystore
     * @param alias the keystore alias
     * @param keyAlg the key algorithm (RSA or DSA)
     * @param keySize the key size, or -1 for the provider's default
     * @param sigAlg the signature algorithm, or null for SHA256 with the key algorithm
     * @param password the key password
     * @param validityDays how many days the certificate is valid
     * @throws Exception if the key or certificate can not be made
     */
    public void doGenKeyPair(String alias, String keyAlg, int keySize, String sigAlg, String password, int validityDays)
        throws Exception
    {
        KeyPairGenerator kpg = KeyPairGenerator.getInstance(keyAlg);
        if (keySize != -1){
            kpg.initialize(keySize);
        }
        KeyPair pair = kpg.generateKeyPair();
        if (sigAlg == null){
            sigAlg = "SHA256with" + keyAlg;
        }
        byte[] sigAlgId = sigAlgId(sigAlg);

        byte[] name = mkName();
        long now = System.currentTimeMillis();
        byte[] tbs = der(0x30,
            der(0xA0, der(0x02, new byte[]{2})),
            der(0x02, new BigInteger(63, new SecureRandom()).add(BigInteger.ONE).toByteArray()),
            sigAlgId,
            name,
            der(0x30, time(new Date(now)), time(new Date(now + validityDays * 86400000L))),
            name,
            pair.getPublic().getEncoded());

        Signature signer = Signature.getInstance(sigAlg);
        signer.initSign(pair.getPrivate());
        signer.update(tbs);
        byte[] sig = signer.sign();
        byte[] bitString = new byte[sig.length + 1];
        System.arraycopy(sig, 0, bitString, 1, sig.length);

        byte[] encoded = der(0x30, tbs, sigAlgId, der(0x03, bitString));
        Certificate cert = CertificateFactory.getInstance("X.509").generateCertificate(new ByteArrayInputStream(encoded));
        keyStore.setKeyEntry(alias, pair.getPrivate(), password.toCharArray(), new Certificate[]{cert});
    }

    /**
     * The distinguished name made from the fields that are set
     */
    private byte[] mkName()
        throws Exception
    {
        ByteArrayOutputStream rdns = new ByteArrayOutputStream();
        String[][] parts = {
            {"2.5.4.6", country}, {"2.5.4.8", state}, {"2.5.4.7", city},
            {"2.5.4.10", organization}, {"2.5.4.11", organizationalUnit}, {"2.5.4.3", commonName}};
        for (String[] part : parts){
            if (part[1] != null && part[1].length() > 0){
                byte[] value = der(0x0C, part[1].getBytes(StandardCharsets.UTF_8));
                rdns.write(der(0x31, der(0x30, oid(part[0]), value)));
            }
        }
        return der(0x30, rdns.toByteArray());
    }

    /**
     * The DER encoded algorithm identifier for a signature algorithm name
     */
    private static byte[] sigAlgId(String sigAlg)
        throws NoSuchAlgorithmException
    {
        byte[] nul = {0x05, 0x00};
        switch (sigAlg.toUpperCase(Locale.ROOT)){
            case "MD5WITHRSA": return der(0x30, oid("1.2.840.113549.1.1.4"), nul);
            case "SHA1WITHRSA": return der(0x30, oid("1.2.840.113549.1.1.5"), nul);
            case "SHA224WITHRSA": return der(0x30, oid("1.2.840.113549.1.1.14"), nul);
            case "SHA256WITHRSA": return der(0x30, oid("1.2.840.113549.1.1.11"), nul);
            case "SHA384WITHRSA": return der(0x30, oid("1.2.840.113549.1.1.12"), nul);
            case "SHA512WITHRSA": return der(0x30, oid("1.2.840.113549.1.1.13"), nul);
            case "SHA1WITHDSA": return der(0x30, oid("1.2.840.10040.4.3"));
            case "SHA224WITHDSA": return der(0x30, oid("2.16.840.1.101.3.4.3.1"));
            case "SHA256WITHDSA": return der(0x30, oid("2.16.840.1.101.3.4.3.2"));
            case "SHA384WITHDSA": return der(0x30, oid("2.16.840.1.101.3.4.3.3"));
            case "SHA512WITHDSA": return der(0x30, oid("2.16.840.1.101.3.4.3.4"));
            default: throw new NoSuchAlgorithmException(sigAlg);
        }
    }

    private static byte[] time(Date date)
    {
        SimpleDateFormat fmt = new SimpleDateFormat("yyMMddHHmmss'Z'");
        fmt.setTimeZone(TimeZone.getTimeZone("UTC"));
        return der(0x17, fmt.format(date).getBytes(StandardCharsets.US_ASCII));
    }

    private static byte[] oid(String dotted)
    {
        String[] arcs = dotted.split("\\.");
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        out.write(Integer.parseInt(arcs[0]) * 40 + Integer.parseInt(arcs[1]));
        for (int i = 2; i < arcs.length; i++){
            long arc = Long.parseLong(arcs[i]);
            int shift = 63 - Long.numberOfLeadingZeros(arc | 1);
            for (shift -= shift % 7; shift > 0; shift -= 7){
                out.write((int) ((arc >> shift) & 0x7F) | 0x80);
            }
            out.write((int) (arc & 0x7F));
        }
        return der(0x06, out.toByteArray());
    }

    /**
     * DER encode the parts under one tag
     */
    private static byte[] der(int tag, byte[]... parts)
    {
        ByteArrayOutputStream body = new ByteArrayOutputStream();
        for (byte[] p : parts){
            body.write(p, 0, p.length);
        }
        int len = body.size();
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        out.write(tag);
        if (len < 0x80){
            out.write(len);
        }else{
            int n = (len > 0xFFFF) ? 3 : (len > 0xFF) ? 2 : 1;
            out.write(0x80 | n);
            for (int i = n - 1; i >= 0; i--){
                out.write(len >> (8 * i));
            }
        }
        out.write(body.toByteArray(), 0, len);
        return out.toByteArray();
    }
}
