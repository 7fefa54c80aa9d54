package com.xw.ext.http.retrofit.api.rsa;

/**
 * An RSA key pair as hex strings: exponent and modulus of the public and of the private key, as
 * made by {@link SecurityRSA#rendKey(String[])}.
 */
public class SecurityRSAKey {

    public String keyPublic_Exponent;

    public String keyPublic_Modulus;

    public String keyPrivate_Exponent;

    public String keyPrivate_Modulus;
}
