/*
 * Produces lowercase 32-character hex MD5 digests, either of a string's UTF-8 bytes or of a file
 * read in 1 KB chunks. Both methods print the stack trace and return null when hashing or reading
 * throws.
 */
package lake.banner.uitls;

import java.io.File;
import java.io.FileInputStream;
import java.security.MessageDigest;

/**
 * 加密类
 */
public class MD5Util {

    public static String md5(String string) {
        byte[] hash;
        try {
            // A null argument throws NullPointerException here, and the catch below turns that
            // into a null return.
            hash = MessageDigest.getInstance("MD5").digest(string.getBytes("UTF-8"));
        }
        catch (Exception e) {
            e.printStackTrace();
            return null;
        }
        StringBuilder hex = new StringBuilder();
        for (byte b : hash) {
            // Masking with 0xFF turns a signed byte such as -1 into 255 ("ff") rather than
            // "ffffffff". Values under 16, such as 10 ("a"), get a leading zero so each byte
            // yields two digits.
            String ret=Integer.toHexString(b&0xFF);
            if(ret.length()==1){
                hex.append("0").append(ret);
            }else{
                hex.append(ret);
            }
        }
        return hex.toString();
    }

    public static String encodeFile(String filePath){

        try {
            //根据文件创建文件对象
            File file = new File(filePath);

            //创建MD5加密对象
            MessageDigest digest=MessageDigest.getInstance("md5");

            //根据文件创建输入流
            try (FileInputStream inputStream = new FileInputStream(file)) {

                //创建读取流的缓冲区
                byte[] bytes=new byte[1024];
                int len=-1;

                // read returns how many bytes it filled, and only that many are fed to the digest,
                // because the last chunk is usually shorter than the buffer.
                while ((len=inputStream.read(bytes))!=-1){
                    //开始读入流进行加密
                    digest.update(bytes,0,len);
                }
            }
            //进行加密（长度固定为16）
            byte[] result=digest.digest();

            //将得到的加密数组用StringBuffer封装
            StringBuffer buffer=new StringBuffer();
            for (byte b:result) {
                String value=Integer.toHexString(b&0xff);
                if (value.length()==1){
                    buffer.append("0");
                }
                buffer.append(value);
            }

            //返回得到的加密值
            return buffer.toString();

        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

}
