/*
 * Signs text with an RSA private key using SHA1WithRSA and decrypts data with the public key,
 * passing keys and results as Base64 text. Both methods catch every exception, print it and return
 * null, so callers must check for null. test() feeds the output of sign() into unSign() and prints
 * the input and both results.
 */
package com.lanvozo.veface.net;

import com.lanvozo.veface.thirdapi.alipay.Base64;

import java.security.KeyFactory;
import java.security.PrivateKey;
import java.security.PublicKey;
import java.security.Signature;
import java.security.spec.PKCS8EncodedKeySpec;
import java.security.spec.X509EncodedKeySpec;

import javax.crypto.Cipher;

public class WLSignUtils {
    private static final String ALGORITHM = "RSA";
    private static final String DEFAULT_CHARSET = "UTF-8";
    private static final String SIGN_ALGORITHMS = "SHA1WithRSA";
    /**
     * Base64 of an X.509-encoded public key, decoded by unSign() through X509EncodedKeySpec.
     */
    public static final String RSA_PUBLIC = "MIGfMA0GCSqGSIb3DQEBAQUAA4GNADCBiQKBgQCzy2pCcUFnSeost+0mkT9Oyn91\n" +
            "KswPWm/zm2eHcF4e+7oC+t1yONQqf9XG9YD/OdiQR2ra2aupbhueOe5THA9ozkcV\n" +
            "NhXf6lvmkCjIJmXHFQMvCn7JibEHBJj4gQwarUtDstwWjUNhQR/g3k18nkJr/5jW\n" +
            "Fy2dqsM+QFyenYhiSwIDAQAB";
    /**
     * sign() reads this as Base64 of a PKCS#8 private key. If it does not decode to a valid key,
     * sign() returns null.
     */
    public static final String RSA_PRIVATE = "YOUR_RSA_PRIVATE_KEY";

    /**
     * 签名
     */
    public static String sign(String content) {
        String sign = null;
        try {
            PKCS8EncodedKeySpec priPKCS8 = new PKCS8EncodedKeySpec(Base64.decode(RSA_PRIVATE));
            KeyFactory keyf = KeyFactory.getInstance(ALGORITHM);
            PrivateKey priKey = keyf.generatePrivate(priPKCS8);

            Signature signature = Signature.getInstance(SIGN_ALGORITHMS);

            signature.initSign(priKey);
            // The content is signed as UTF-8 bytes, so a verifier must encode the same text the
            // same way.
            signature.update(content.getBytes("UTF-8"));

            byte[] signed = signature.sign();

            sign = Base64.encode(signed);
        } catch (Exception e) {
            e.printStackTrace();
        }

        return sign;
    }

    /**
     * 解密
     */
    public static String unSign(String signTxt) {
        String deString = null;
        try {
            X509EncodedKeySpec keySpec = new X509EncodedKeySpec(Base64.decode(RSA_PUBLIC));
            KeyFactory keyFactory = KeyFactory.getInstance(ALGORITHM);
            PublicKey publicKey = keyFactory.generatePublic(keySpec);
            // keyFactory.getAlgorithm() returns "RSA", so the cipher uses the provider's default
            // mode and padding for RSA.
            Cipher cipher = Cipher.getInstance(keyFactory.getAlgorithm());
            cipher.init(Cipher.DECRYPT_MODE, publicKey);
            byte[] signbyte = Base64.decode(signTxt);
            // 执行解密操作
            byte[] dsignbyte = cipher.doFinal(signbyte);
            // Builds the string with the platform default charset, not the explicit UTF-8 that
            // sign() uses.
            deString = new String(dsignbyte);
        } catch (Exception e) {
            e.printStackTrace();
        }

        return deString;
    }

    public static void test(){
        //测试步骤  加密。先用私钥签名  在用公钥解密
        String content = "做堂堂正正中国人";

        String sign = WLSignUtils.sign(content);
        String deString = WLSignUtils.unSign(sign);

        System.out.println("加密的内容：" + content);
        System.out.println("加密后：" + sign);
        System.out.println("解密后：" + deString);
    }
}
