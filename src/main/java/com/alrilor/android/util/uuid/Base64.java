/*
 * Converts byte arrays to and from text using a 64-character alphabet of letters, digits, '_' and
 * '-'. encode__ packs a 16-byte array into a 22-character string, reading bytes from last to first
 * and building the string right to left with the CHARSET table that init fills on first use. The
 * encode overloads all delegate to the four-argument form, which maps each 3 bytes to 4 characters
 * with no padding and optional line breaks. decode reverses that form and skips newlines.
 */
package com.alrilor.android.util.uuid;

import java.io.ByteArrayOutputStream;

public class Base64 {
    private static final String BASE_64 = "ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz0123456789_-";
    private static final char BASE_64_PAD = '=';
    
    public static final int BYTE_BITS_LENGTH = 8;
    public static final int CODE_BITS_LENGTH = 6;
    public static final int UUID_BYTE_LENGTH = 16;

    /**
     * Filled by init in the same order as BASE_64 and null until encode__ first runs.
     */
    public static char[] CHARSET = null;

    public static void init() {
        CHARSET = new char[64];
        int index = 0;

        for (char c = 'A'; c <= 'Z';) {
            CHARSET[index] = c;
            c++;
            index++;
        }

        for (char c = 'a'; c <= 'z';) {
            CHARSET[index] = c;
            c++;
            index++;
        }

        for (char c = '0'; c <= '9';) {
            CHARSET[index] = c;
            c++;
            index++;
        }

        // The last two slots, 62 and 63, take '_' then '-', giving 26 + 26 + 10 + 2 = 64 entries.
        CHARSET[index] = '_';
        index++;
        CHARSET[index] = '-';
    }

    /**
     * Encodes a 16 byte UUID into a compact string, starting from the last byte.
     */
    public static String encode__(byte[] bytes) {
        if (CHARSET == null)
            init();

        if (bytes.length != UUID_BYTE_LENGTH) {
            throw new IllegalArgumentException("UUID must be constructed using a 16 byte array.");
        }

        int sixbits = 0;
        int carryover = 0;
        String s = "";

        // Each byte is placed above the bits still pending in carryover, so the low bits of byte
        // 15 become the last character.
        for (int i = UUID_BYTE_LENGTH-1; i >= 0; i--) {
            carryover = carryover | ((bytes[i] & 0xFF) << sixbits);
            sixbits += BYTE_BITS_LENGTH;
            
            // Characters are taken while more than 6 bits are pending, so carryover never holds
            // more than 6 + 8 = 14 bits; after bytes 15, 14 and 13 the count is 8, 10 and then 12,
            // which is reduced to 6 and carried into the next byte.
            while (sixbits > CODE_BITS_LENGTH) {
                // CHARSET.length - 1 is 63, which masks the low 6 bits.
                int code = carryover & (CHARSET.length - 1);
                s = CHARSET[code] + s;
                sixbits -= CODE_BITS_LENGTH;
                carryover >>>= CODE_BITS_LENGTH;
            }
        }

        // 128 bits give 21 full groups with 2 bits left, so this branch always adds the 22nd
        // character.
        if (sixbits > 0) {
            int code = carryover & (CHARSET.length - 1);
            s = CHARSET[code] + s;
        }

        return s;
    }
    
    public static String encode(byte[] bin) {
    	return encode(bin, 0);
    }
    
    public static String encode(byte[] bin, int maxLine) {
    	return encode(bin, 0, bin.length, maxLine);
    }
    
    /**
     * Encodes without padding; a line break is inserted every maxLine characters when maxLine is positive.
     */
    public static String encode(byte[] bin, int s, int len, int maxLine) {
    	// Rejects a range that starts before the array or runs past its end.
    	if(s<0 || len<0 || s+len>bin.length) {
    		throw new ArrayIndexOutOfBoundsException(bin.length+" "+s+" "+len);
    	}
    	// Counts characters written so that a newline follows every maxLine-th character.
    	int chunk = 0;
    	int n = len;
    	byte[] b3 = new byte[3];
    	int[] b4 = new int[4];
    	StringBuilder sb = new StringBuilder();
    	while(n>2) {
    		b3[0] = bin[s++];
    		b3[1] = bin[s++];
    		b3[2] = bin[s++];
    		n -= 3;
    		
    		// Each 3 bytes split into four 6-bit indexes; for example 0x4D 0x61 0x6E gives 19, 22,
    		// 5 and 46, which is "TWFu".
    		b4[0] = (b3[0] & 0xFF) >>> 2;
    		b4[1] = (  (b3[0] & 0x03) << 4 ) + ( (b3[1] & 0xFF) >>> 4);
    		b4[2] = (  (b3[1] & 0x0F) << 2 ) + ( (b3[2] & 0xFF) >>> 6);
    		b4[3] =    b3[2] & 0x3F ;
    		
    		sb.append(BASE_64.charAt(b4[0]));
            if (maxLine > 0) { if ((++chunk % maxLine) == 0) sb.append("\n"); }
            sb.append(BASE_64.charAt(b4[1]));
            if (maxLine > 0) { if ((++chunk % maxLine) == 0) sb.append("\n"); }
            sb.append(BASE_64.charAt(b4[2]));
            if (maxLine > 0) { if ((++chunk % maxLine) == 0) sb.append("\n"); }
            sb.append(BASE_64.charAt(b4[3]));
            if (maxLine > 0) { if ((++chunk % maxLine) == 0) sb.append("\n"); }
    	}
    	
    	if (n != 0) {
            // Zeroing first makes any missing byte add only zero bits to the last index.
            b3[2] = 0;
            b3[1] = 0;
            b3[0] = 0;

            for (int i = 0; i < n; i++) {
                b3[i] = bin[s + i];
            }

            b4[0] = (b3[0] & 0xFF) >>> 2;
            b4[1] = (  (b3[0] & 0x03) << 4 ) + ( (b3[1] & 0xFF) >>> 4);
            b4[2] = (  (b3[1] & 0x0F) << 2 ) + ( (b3[2] & 0xFF) >>> 6);

            sb.append(BASE_64.charAt(b4[0]));
            if (maxLine > 0) {
            	if ((++chunk % maxLine) == 0) sb.append("\n");
            }
            sb.append(BASE_64.charAt(b4[1]));
            if (maxLine > 0) {
            	if((++chunk%maxLine)==0) sb.append("\n");
            }
            // no pad characters are appended
            if (n != 1) {
                // Two leftover bytes need a third character for their 16 bits; one leftover byte
                // gives only two characters.
                sb.append( BASE_64.charAt(b4[2]) );
                if(maxLine > 0) {
                	if((++chunk%maxLine)==0) sb.append("\n");
                }
            }
        }
    	
    	// A non-empty line limit also ends the output with a newline.
    	if(maxLine>0) {
    		sb.append("\n");
    	}
    	return sb.toString();
    }
    
    public static byte[] decode(String str) {
    	// The capacity is only an initial size hint; the stream grows as needed.
    	ByteArrayOutputStream bos = new ByteArrayOutputStream(str.length()/3);
    	int ret = 0, state=0;
    	byte r=0;
    	// A four-state cycle consumes one 6-bit value per character and writes a byte on states 1,
    	// 2 and 3, so 4 characters yield 3 bytes.
    	for(int i1=0; i1<str.length(); i1++) {
    		if (str.charAt(i1) == '\n') continue;
    		ret = BASE_64.indexOf(str.charAt(i1));
    		switch(state) {
    		case 0:
    			// The 6 bits fill the top of the first byte.
    			r = (byte)(ret & 0xFF);
    			r = (byte)(r<<2);
    			state = 1;
    			continue;
    		
    		case 1:
    			// The top 2 bits complete the first byte, and the low 4 bits start the second.
    			r = (byte)(ret>>>4 | r);
    			bos.write(r);
    			r = (byte)((ret&0xF) << 4);
    			state=2;
    			continue;
    			
    		case 2:
    			// The top 4 bits complete the second byte, and the low 2 bits start the third.
    			r = (byte)((ret & 0x7F)>>>2 | r);
    			bos.write(r);
    			r = (byte)((ret&0x3)<<6);
    			state = 3;
    			continue;
    			
    		case 3:
    			r = (byte)((ret&0xFF) | r);
    			bos.write(r);
    			state = 0;
    			continue;
    			
    		default:
    			throw new Error("this statement should be unreachable");
    		}
    	}
    	// Bits still held in r are dropped, so 2 or 3 trailing characters yield 1 or 2 bytes,
    	// which matches the unpadded output of encode.
    	return bos.toByteArray();
    }
        
    public static void main(String[] args){
    	
    	// Fills a UUID-sized array with random byte values and does nothing with it.
    	byte[] uuid = new byte[UUID_BYTE_LENGTH];
    	for (int i = 0; i < UUID_BYTE_LENGTH; i++) {
			uuid[i] = (byte) ((Math.random() - 0.5)*2*128.0);
		}
    }

}
