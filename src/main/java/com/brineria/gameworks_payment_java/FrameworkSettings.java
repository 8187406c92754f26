package com.brineria.gameworks_payment_java;

public class FrameworkSettings {
    /**
     * Whether the pay server is reached over https.
     */
    public static boolean UseHttps = true;
}
