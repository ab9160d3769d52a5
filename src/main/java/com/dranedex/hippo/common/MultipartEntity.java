/*
 * Builds a form-data multipart body as an ordered list of named parts, each a file, a byte array
 * or a charset-encoded string, and streams it out on demand. size() and writeStream() walk the
 * same list and add the same header pieces in the same order. That keeps size() equal to what
 * writeStream() writes, as long as files don't change in between.
 */
package com.dranedex.hippo.common;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.Random;

public class MultipartEntity {

	private Charset mCharset;
	private String mBoundary;
	
	/**
	 * Each part reports its body length through getSize and writes its body through write,
	 * borrowing the caller's scratch buffer. The two must agree for size() to match writeStream().
	 */
	private interface IPart
	{
		long write(OutputStream os, byte[] temp) throws IOException;
		long getSize();
	}
	
	private class EntityComponent
	{
		public String key;
		public String filename;
		public IPart part;
	}
	
	private class FilePart implements IPart
	{
		private File mFile;
		
		public FilePart(File file)
		{
			mFile = file;
		}

		@Override
		public long write(OutputStream os, byte[] temp)
				throws IOException 
		{
			// A missing or unreadable file writes no body, yet writeStream still emits its
			// headers, giving an empty part.
			if (mFile.exists() == false || mFile.canRead() == false) return 0;

			InputStream is = new FileInputStream(mFile);
			try {
				int count = 0;
				while ((count = is.read(temp, 0, temp.length)) > 0) os.write(temp, 0, count);
				os.flush();
			} finally {
				is.close();
			}
			
			return mFile.length();
		}

		@Override
		public long getSize() {
			// Checks existence and readability as write does, so an unreadable file counts as zero.
			return (mFile != null && mFile.exists() && mFile.canRead()) ? mFile.length() : 0;
		}
	}
	
	private class ByteArrayPart implements IPart
	{
		private byte[] mBytes;
		
		public ByteArrayPart(byte[] bytes)
		{
			mBytes = bytes;
		}

		@Override
		public long write(OutputStream os, byte[] temp) throws IOException {
			long ret = 0;
			
			if (mBytes != null)
			{
				os.write(mBytes, 0, mBytes.length);
				ret += mBytes.length;
			}
			
			return ret;
		}

		@Override
		public long getSize()
		{
			return (mBytes == null) ? 0:mBytes.length;
		}
	}
	
	private ArrayList<EntityComponent> mAllComponent = new ArrayList<EntityComponent>();
	
	public MultipartEntity(Charset charset)
	{
		mCharset = charset;
		mBoundary = "BOUNDARY-";
		// Appends 15 random numbers from 0 to 99, each one or two digits long, so the boundary is
		// 33 to 48 characters long.
		for (int i = 0; i < 15; i++)
		{
			Random rn = new Random();
			mBoundary += rn.nextInt(100);
		}
		mBoundary += "-BOUNDARY";
	}
	
	public void addFile(String key, File file)
	{
		EntityComponent c = new EntityComponent();
		c.part = new FilePart(file);
		c.key = key;
		c.filename = file.getName();
		
		mAllComponent.add(c);
	}
	
	public void addFile(String key, byte[] bytes, String filename)
	{
		EntityComponent c = new EntityComponent();
		c.part = new ByteArrayPart(bytes);
		c.key = key;
		c.filename = filename;
		
		mAllComponent.add(c);
	}
	
	public void addString(String key, String value)
	{
		EntityComponent c = new EntityComponent();
		// value must not be null, since getBytes is called on it; the part has no filename, so its
		// header omits the filename attribute.
		c.part = new ByteArrayPart(value.getBytes(mCharset));
		c.key = key;
		c.filename = null;
		
		mAllComponent.add(c);
	}
	
	/**
	 * Example: one string part with key a and value hi in an ASCII-compatible charset counts L+4
	 * for the boundary line, 40 for the disposition, 4 for the blank line, 2 for the body, 2 for
	 * the line end and L+6 for the closing line. That is 2L+58 in all, where L is the boundary
	 * length.
	 */
	public long size()
	{
		long size = 0;
		
		byte[] boundary = ("--" + mBoundary + "\r\n").getBytes(mCharset);

		for (int i = 0; i < mAllComponent.size(); i++)
		{
			EntityComponent c = mAllComponent.get(i);
			size += boundary.length;
			
			String contendDisposition = "content-disposition: form-data; name=\"" + c.key + "\"";
			size += contendDisposition.getBytes(mCharset).length;
			if (c.filename != null)
			{
				String filename = "; filename=\"" + c.filename + "\"";
				size += filename.getBytes(mCharset).length;
			}
			
			size += ("\r\n\r\n".getBytes(mCharset)).length;
			size += c.part.getSize();
			size += ("\r\n".getBytes(mCharset)).length;
		}
		
		// The closing boundary is counted, matching writeStream.
		size += ("--" + mBoundary + "--\r\n").getBytes(mCharset).length;
		return size;
	}
	
	public long writeStream(OutputStream os) throws IOException
	{
		long size = 0;
		
		byte[] boundary = ("--" + mBoundary + "\r\n").getBytes(mCharset);
		byte[] buffer = new byte[8196];

		for (int i = 0; i < mAllComponent.size(); i++)
		{
			EntityComponent c = mAllComponent.get(i);
			os.write(boundary);
			size += boundary.length;
			
			String contendDisposition = "content-disposition: form-data; name=\"" + c.key + "\"";
			byte[] temp = contendDisposition.getBytes(mCharset);
			os.write(temp);
			size += temp.length;
			
			if (c.filename != null)
			{
				String filename = "; filename=\"" + c.filename + "\"";
				temp = filename.getBytes(mCharset);
				os.write(temp);
				size += temp.length;
			}
			
			temp = ("\r\n\r\n".getBytes(mCharset));
			os.write(temp);
			size += temp.length;
			
			// Body bytes are counted from what the part returns; for a file that is its length, or
			// 0 when it was missing or unreadable.
			size += c.part.write(os, buffer);
			
			temp = ("\r\n".getBytes(mCharset));
			os.write(temp);
			size += temp.length;
		}
		
		byte[] end = ("--" + mBoundary + "--\r\n").getBytes(mCharset);
		os.write(end);
		size += end.length;
		return size;
	}
	
	public String boundary()
	{
		return mBoundary;
	}
}
