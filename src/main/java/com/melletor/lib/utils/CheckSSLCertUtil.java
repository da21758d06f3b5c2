package com.melletor.lib.utils;

import android.net.http.SslCertificate;
import android.text.TextUtils;
import android.util.Log;

import java.util.Date;

/**
 * Checks the certificate of a page whose SSL error a web view refuses.
 */
public class CheckSSLCertUtil {

    /** True when the certificate names its site (issued-to CN) and today lies within its dates; logged. */
    public static boolean checkMySSLCNCert(SslCertificate cert) {
        Date now = new Date();
        boolean valid = cert != null && !TextUtils.isEmpty(cert.getIssuedTo().getCName())
                && !now.before(cert.getValidNotBeforeDate()) && !now.after(cert.getValidNotAfterDate());
        Log.d("CheckSSLCertUtil", "certificate " + (cert == null ? null : cert.getIssuedTo().getCName()) + " valid=" + valid);
        return valid;
    }
}
