/*
 * Reads and writes a file's whole contents, either as text or as one Java-serialized object.
 * Writers call FileUtil.fileProber only when the path does not exist, then overwrite the file.
 * Readers return "" or null when the file is missing or reading fails. I/O exceptions are printed
 * and not rethrown, so callers see no difference between a failure and an empty result.
 */
package com.nearme.priravel.br.common.helper;

import com.nearme.ocloud.util.FileUtil;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.StreamCorruptedException;

public abstract class FileHelper {
	/**
	 * The text is encoded with the platform default charset, and getInfoFromFile decodes with that
	 * same default, so the two round-trip on one device.
	 */
	public static void setInfoToFile(String info,String path){
		File file = new File(path);
		if(!file.exists()){
			FileUtil.fileProber(file);
		}
		FileOutputStream os;
		try {
			// Opening a FileOutputStream this way truncates any existing content rather than
			// appending to it.
			os = new FileOutputStream(file);
			BufferedOutputStream buffers = new BufferedOutputStream(os);
			try {
				buffers.write(info.getBytes());
				buffers.flush();
			} catch (IOException e) {
				e.printStackTrace();
			}finally{
				if(buffers!=null){
					try {
						buffers.close();
					} catch (IOException e) {
						e.printStackTrace();
					}
				}
			}
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		}
	}

	public static String getInfoFromFile(String path){
		File file = new File(path);
		String info = "";
		if(file.exists()){
			// Reads in 2048-byte chunks that are gathered in memory; a 5000-byte file takes reads
			// of 2048, 2048 and 904 bytes before -1 ends the loop.
			byte [] buffers = new byte [2048];
			ByteArrayOutputStream builder = new ByteArrayOutputStream();
			FileInputStream is;
			try {
				is = new FileInputStream(file);
				BufferedInputStream buffers2 = new BufferedInputStream(is);
				try {
					int len;
					while((len = buffers2.read(buffers))!=-1){
						builder.write(buffers, 0, len);
					}
					// The result is set only after the whole file has been read, so an error
					// mid-read leaves "" as the result.
					info = builder.toString();
				} catch (IOException e) {
					e.printStackTrace();
				}finally{
					if(buffers2!=null){
						try {
							buffers2.close();
						} catch (IOException e) {
							e.printStackTrace();
						}
					}
				}
			} catch (FileNotFoundException e) {
				e.printStackTrace();
			}
		}
		return info;
	}

	public static void setObjectToFile(Object object,String path){
		// A null object writes nothing and leaves any existing file untouched.
		if(object!=null){
			File file = new File(path);
			if(!file.exists()){
				FileUtil.fileProber(file);
			}
			FileOutputStream os;
			try {
				os = new FileOutputStream(file);
				ObjectOutputStream oos = null;
				try {
					oos = new ObjectOutputStream(os);
					oos.writeObject(object);
					oos.flush();
				} catch (IOException e) {
					e.printStackTrace();
				} finally {
					if (oos != null) {
						try {
							oos.close();
						} catch (IOException e) {
							e.printStackTrace();
						}
					}
				}
			} catch (FileNotFoundException e) {
				e.printStackTrace();
			}
		}
	}

	public static Object getObjectFromFile(String path){
		File file=new File(path);
		Object o=null;
		if(file.exists()){
			try {
				FileInputStream is=new FileInputStream(file);
				ObjectInputStream ios = null;
				try {
					ios = new ObjectInputStream(is);
					o=ios.readObject();
				} catch (StreamCorruptedException e) {
					e.printStackTrace();
				} catch (IOException e) {
					e.printStackTrace();
				} catch (ClassNotFoundException e) {
					e.printStackTrace();
				} finally {
					// Closing the ObjectInputStream also closes the file stream under it. If that
					// constructor failed, ios is still null, so the raw stream is closed directly.
					if (ios != null) {
						try {
							ios.close();
						} catch (IOException e) {
							e.printStackTrace();
						}
					} else {
						try {
							is.close();
						} catch (IOException e) {
							e.printStackTrace();
						}
					}
				}
			} catch (FileNotFoundException e) {
				e.printStackTrace();
			}
		}
		return o;
	}
}
