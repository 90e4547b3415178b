/*
 * Static string helpers: one rebuilds bytes from pairs of characters with a position-based offset,
 * and the others convert text to and from Base64 over UTF-8 bytes. Caught exceptions print their
 * stack trace and give an empty string.
 */
package com.selvabex.osce.util;

import java.io.UnsupportedEncodingException;

import org.apache.xmlbeans.impl.util.Base64;

import com.google.devtools.build.android.desugar.runtime.ThrowableExtension;

/**
 * 文本编码/解码工具类
 */

public class TextCodec {

  /**
   * 对字符串进行原生解码：每两个字符拼成一个字符，再减去位置偏移得到一个字节
   */
  public static String decodeCharPairs(String text) {
    try {
      if (StringUtils.isEmpty(text)) {
        return null;
      } else {
        char
            buffer[] = text.toCharArray();

        byte result[] = new byte[buffer.length / 2];

        // Each pair of chars yields one byte; an odd length sends buffer[i + 1] out of range, and
        // the catch turns that into an empty string.
        for (int i = 0; i < buffer.length; i += 2) {
          char
              c = (char) (buffer[i + 1] << 8 | buffer[i] & 0xFF);

          // c is the second char shifted up 8 bits over the low byte of the first; subtracting the
          // pair index and 256 and then truncating gives the byte. Example: chars 0x41 and 0x01 at
          // pair index 1 give c = 0x141 = 321, and 321 - 1 - 256 = 64.
          result[i / 2] = (byte) (c - i / 2 - 256);
        }
        // The bytes become a String in the platform's default charset.
        return new String(result);
      }
    } catch (ArrayIndexOutOfBoundsException ex) {
      ThrowableExtension.printStackTrace(ex);
    }
    return "";
  }

  /**
   * 将字符串进行Base64解码
   */
  public static String decodeBase64(String text) {
    if (text == null) {
      return "";
    } else {
      try {
        byte t[] = Base64.decode(text.getBytes("utf-8"));
        // A null result from Base64.decode falls through to the empty-string return.
        if (t != null) {
          return new String(t, "utf-8");
        }
      } catch (UnsupportedEncodingException ex) {
        ThrowableExtension.printStackTrace(ex);
      }
      return "";
    }
  }

  /**
   * 将文本进行Base64编码
   */
  public static String encodeBase64 (String text) {
    if (text == null) {
      return "";
    } else {
      try {
        byte t[] = Base64.encode(text.getBytes("utf-8"));
        // A null result from Base64.encode also falls through to the empty string.
        if (t != null) {
          return new String(t, "utf-8");
        }
      } catch (UnsupportedEncodingException ex) {
        ThrowableExtension.printStackTrace(ex);
      }
      return "";
    }
  }

}
