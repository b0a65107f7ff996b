/*
 * Converts between Bitmap and other forms in three ways: it downloads one with an HTTP GET,
 * decodes one from Base64 text, and encodes one as Base64 JPEG text. The static methods share no
 * state and can be called in any order.
 */
package com.belrero.imageUtil;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Base64;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class BitMapUtil {
	public static Bitmap getImage(String urlpath) throws Exception  {  
        Bitmap bitmap = null;  
        URL url = new URL(urlpath);  
        HttpURLConnection conn = (HttpURLConnection) url  
                .openConnection();  
        conn.setRequestMethod("GET");  
        conn.setConnectTimeout(30 * 1000);  
        InputStream inStream=null;  
        try {
        // Any status other than 200 skips decoding, so the method returns null rather than
        // throwing.
        if (conn.getResponseCode() == 200) {  
            inStream = conn.getInputStream();  
            bitmap = BitmapFactory.decodeStream(inStream);  
        }  
        } finally {
            // The nested finally makes disconnect run even when closing the stream throws.
            try {
                if (inStream != null) {
                    inStream.close();
                }
            } finally {
                conn.disconnect();
            }
        }
        return bitmap;  
    }  
	
	 
	 public static Bitmap base64ToBitmap(String base64Data) {        
	        byte[] bytes = Base64.decode(base64Data, Base64.DEFAULT);        
	        return BitmapFactory.decodeByteArray(bytes, 0, bytes.length);        
	    }
	 
	  public static String encodeBase64Bitmap(Bitmap bitMap)      
	     {  
	          String imgString = ""; 
	          try{
	          
	            ByteArrayOutputStream baos = new ByteArrayOutputStream();  
	            // Quality 100 is the JPEG maximum. Any exception, such as one from a null bitMap,
	            // leaves the empty string as the result.
	            bitMap.compress(Bitmap.CompressFormat.JPEG, 100, baos);  
	            byte[] imgBytes = baos.toByteArray();  
	            imgString = Base64.encodeToString(imgBytes, Base64.DEFAULT);
	          }catch(Exception e){
	        	  
	          }
	       
	            return imgString;       
	    } 
}
