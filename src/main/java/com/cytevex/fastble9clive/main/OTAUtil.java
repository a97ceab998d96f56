/*
 * Splits a file into 20-byte chunks in read order, and returns null if the file can't be opened or
 * read.
 */
package com.cytevex.fastble9clive.main;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

public class OTAUtil {

    public static List<byte[]> otaPackages(File file){
        try {
            List<byte[]> mlist=new ArrayList<>();
            InputStream is = new FileInputStream(file);
            int read=20;
            int readSize=20;
            try {
                // The loop goes on while each read fills all 20 bytes, so a short read or -1 ends
                // it. A 45-byte file gives three chunks, the last holding 5 bytes.
                while (read==readSize){
                    // A new 20-byte array is made for each chunk, so a final partial chunk keeps
                    // length 20 and its unused tail bytes stay zero.
                    byte[] bytes = new byte[20];
                    read =  is.read(bytes, 0, readSize);
                    if (read > 0) {
                        mlist.add(bytes);
                    }
                }
            } finally {
                is.close();
            }
            return mlist;
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return null;
    }
}
