/*
 * Contract for a storage class bound to one named file at a time: it names the file, checks read
 * and write access, saves, appends, loads or deletes it, and opens raw streams on it.
 */
package com.obmerex.core.blueprint;

import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * One file at a time, in internal or external storage.
 */
public interface IFileStorage {
    void SetFilename(String FileName) throws FileNotFoundException;

    boolean CanWrite();

    boolean CanRead();

    long getTotalAvailabelSpace();

    boolean SaveFile(byte[] Data) throws IOException;

    /**
     * In the tests, Internal returns false for an empty string and true once content is written.
     */
    boolean SaveFile(String Data) throws IOException;

    boolean AppendFileData(byte[] Data) throws IOException;

    byte[] LoadFileByte() throws IOException;

    String LoadFile() throws IOException;

    boolean DeleteFile();

    String getFilename();

    FileOutputStream getWriterAppend() throws FileNotFoundException;

    FileOutputStream getWriter() throws FileNotFoundException;

    FileInputStream getReader() throws FileNotFoundException;

    String[] getFileList(String FolderName);

    String getFileLocation();
}
