/*
 * Holds one file part for an upload: the form field name, the file name and the content type, plus
 * the data. The data comes either from a File, opened as a stream at construction, or from a byte
 * array. The content type stays application/octet-stream when null is passed.
 */
package com.norrotix.finger.framework.http;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.InputStream;

public class FileUploadParams {
	private String contentType = "application/octet-stream";
	private String name;// feile在服务器接收时的 name
	private String fileName; // 文件名
	private File file;
	private InputStream inputStream;
	private byte[] bytes;

	public FileUploadParams(String name, File file, String fileName,
			String contentType) {
		this.name = name;
		this.fileName = fileName;
		this.file = file;
		// If the file cannot be opened, the exception is swallowed and getInputStream returns
		// null.
		try {
			this.inputStream = new FileInputStream(file);
		} catch (FileNotFoundException e) {
		}
		if (contentType != null) {
			this.contentType = contentType;
		}
	}

	public FileUploadParams(String name, byte[] bytes, String fileName,
			String contentType) {
		// The byte-array constructor leaves file and inputStream null, so only getBytes carries
		// data.
		this.bytes = bytes;
		this.name = name;
		this.fileName = fileName;
		if (contentType != null) {
			this.contentType = contentType;
		}
	}

	public File getFile() {
		return this.file;
	}

	public InputStream getInputStream() {
		return this.inputStream;
	}

	public byte[] getBytes() {
		return bytes;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getFileName() {
		return fileName;
	}

	public void setFileName(String fileName) {
		this.fileName = fileName;
	}

	public String getContentType() {
		return contentType;
	}

	public void setContentType(String contentType) {
		this.contentType = contentType;
	}
}
