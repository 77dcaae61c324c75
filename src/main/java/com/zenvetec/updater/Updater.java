/*
 * Loads an update descriptor from an XML properties document at a URL, compares dotted version
 * strings, and downloads the update file with MD5 checks. updaterWithURL fills the fields once.
 * needsUpdate and isCritical then compare a caller's version against version and
 * lastCriticalVersion, and downloadUpdate streams downloadURL into a local file. progress and
 * cancelCurrent are shared between downloadUpdate and getProgress/cancelCurrent(), so another
 * thread can poll the progress or stop the copy loop. checkIfNeedsClean is independent and records
 * the last seen Constants.VERSION in a lock file in the working directory.
 */
package com.zenvetec.updater;

import dominio.Constants;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLConnection;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Properties;

import org.apache.commons.io.IOUtils;
import org.apache.commons.ssl.util.Hex;

public class Updater {

	/**
	 * The version of the update which downloadURL points to. 
	 * */
	public static final String PROPERTY_VERSION = "version";
	
	/**
	 * Description of what's new in Updater.
	 * */
	public static final String PROPERTY_WHATS_NEW = "whats_new";
	
	/**
	 * URL for downloading update.
	 * */
	public static final String PROPERTY_DOWNLOAD_URL = "download_url";
	/**
	 * Checksum of the update file.
	 * */
	public static final String PROPERTY_CHECKSUM = "checksum";
	/**
	 * Version that isCritical compares against; updaterWithURL defaults it to "1.0.0" when the
	 * descriptor omits it.
	 */
	public static final String PROPERTY_LAST_CRITICAL_VERSION = "last_critical_version";

	private String version;
	private String whatsNew;
	private String downloadURL;
	private String checksum;
	private String lastCriticalVersion;
	
	/**
	 * Percentage, nominally 0 to 100, written by downloadUpdate and read through getProgress.
	 */
	private float progress = 0;
	/**
	 * Set by cancelCurrent(); the download loop checks it before every read.
	 */
	private boolean cancelCurrent = false;
	
	/**
	 * Creates {@link Updater} properties from a given url.
	 * Returns null if the url is malformed or cannot be read.
	 * */
	public static Updater updaterWithURL(String urlString){
		// Declared outside the try so the finally block can close the stream whether loading
		// succeeds or throws.
		BufferedInputStream bis = null;
		try {
			URL url = new URL(urlString);
			bis = new BufferedInputStream(url.openStream());
			Properties properties = new Properties();
			// Expects the java.util.Properties XML format; a malformed document raises an
			// IOException subtype, so the method returns null.
			properties.loadFromXML(bis);
			Updater updaterProps = new Updater();
			// Missing version, download_url or checksum stay null, which makes needsUpdate return
			// false, makes downloadUpdate return false, and skips digest verification
			// respectively.
			updaterProps.version = properties.getProperty(PROPERTY_VERSION, null);
			updaterProps.whatsNew = properties.getProperty(PROPERTY_WHATS_NEW, "");
			updaterProps.downloadURL = properties.getProperty(PROPERTY_DOWNLOAD_URL, null);
			updaterProps.checksum = properties.getProperty(PROPERTY_CHECKSUM, null);
			updaterProps.lastCriticalVersion = properties.getProperty(PROPERTY_LAST_CRITICAL_VERSION, "1.0.0");
			return updaterProps;
		} 
		catch(MalformedURLException mue){
			return null;
		}
		catch(IOException ioe){
			return null;
		} finally {
			if(bis != null){
				try {
					bis.close();
				} catch (IOException e) {
				}
			}
		}
	}
	
	/**
	 * Returns true once per new Constants.VERSION: when the lock file is missing, empty, or holds
	 * an older version, it rewrites the file with the current version. Example: file holds "1.2.0"
	 * and VERSION is "1.3.0", so the call returns true and the file now holds "1.3.0"; the next
	 * call returns false. Write failures return false.
	 */
	public static boolean checkIfNeedsClean(){
		String contents = "";
		try {
			// Relative path, resolved against the process working directory.
			FileInputStream fis = new FileInputStream("needscleanfile.lock");
			contents = IOUtils.toString(fis, "UTF8");
			fis.close();
		} catch (FileNotFoundException e2) {
		} catch (IOException e2) {
			e2.printStackTrace();
		}
		
		try{
			if((contents == null || contents.equals("")) || needsUpdate(contents,Constants.VERSION)){
				FileOutputStream fos = new FileOutputStream("needscleanfile.lock");
				IOUtils.write(Constants.VERSION, fos, "UTF8");
				fos.close();
				return true;
			}
		} catch (FileNotFoundException ie) {
		} catch (IOException ie) {
		}
		return false;
	}
	
	/**
	 * Compares a version string of the form "x.x.x.x" against another.
	 * */
	public static boolean needsUpdate(String currentVersion, String toUpdateVersion){
		// split takes a regex, so the dot is escaped.
		String[] currentVersionSegmented = currentVersion.split("\\.");
		String[] masterVersionSegmented = toUpdateVersion.split("\\.");
		// The shorter array is padded with "0" segments, so "1.2" against "1.2.0" compares as
		// equal and returns false.
		int maxSegment = Math.max(currentVersionSegmented.length, masterVersionSegmented.length);
		if(maxSegment > currentVersionSegmented.length){
			ArrayList<String> fix = new ArrayList<>(Arrays.asList(currentVersionSegmented));
			for(int i = 0; i < maxSegment - currentVersionSegmented.length;i++)
				fix.add("0");
			currentVersionSegmented = fix.toArray(currentVersionSegmented);
		}
		if(maxSegment > masterVersionSegmented.length){
			ArrayList<String> fix = new ArrayList<>(Arrays.asList(masterVersionSegmented));
			for(int i = 0; i < maxSegment - masterVersionSegmented.length;i++)
				fix.add("0");
			masterVersionSegmented = fix.toArray(masterVersionSegmented);
		}

		// The first differing segment decides, numerically: "1.10.0" against "1.9.5" gives 10 > 9
		// at index 1, so false. A non-numeric segment throws NumberFormatException.
		for(int i = 0; i < maxSegment;i++){
			int currentSegment = Integer.parseInt(currentVersionSegmented[i]);
			int masterSegment = Integer.parseInt(masterVersionSegmented[i]);
			if(currentSegment < masterSegment)
				return true;
			else if(currentSegment > masterSegment)
				return false;
		}
		// All segments equal means no update is needed.
		return false;
	}
	/**
	 * Checks whether its version number is higher than the current version.
	 * */
	public boolean needsUpdate(String currentVersion){
		// A null caller version is treated as older than any published version.
		if(version == null){
			return false;
		} else if(currentVersion == null){
			return true;
		} else {
			return needsUpdate(currentVersion, version);
		}
	}
	
	/**
	 * True when currentVersion is strictly older than lastCriticalVersion; with the default
	 * "1.0.0", "0.9" is critical and "1.0" is not.
	 */
	public boolean isCritical(String currentVersion){
		if(lastCriticalVersion == null){
			return false;
		} else if(currentVersion == null){
			return true;
		} else {
			return needsUpdate(currentVersion, lastCriticalVersion);
		}
	}
	
	/**
	 * Downloads the update and writes it to the filename given.
	 * <br /> 
	 * Returns true if the update was completed successfully, false otherwise.
	 * */
	public boolean downloadUpdate(String filename){
		if(downloadURL == null || filename == null){
			return false;
		}
		// First phase: if the target file already exists and its MD5 hex equals the checksum
		// exactly, the download is skipped and progress is reported as 100.
		boolean alreadyDownloaded = false;
		MessageDigest md = null;
		FileInputStream fis = null;
		try {
			md = MessageDigest.getInstance( "MD5" );
			File file = new File(filename);
			if(file.exists()){
			    fis = new FileInputStream(file);
			    byte[] b = IOUtils.toByteArray(fis);
		        byte[] md5 = md.digest(b);
		        String md5File = Hex.encode(md5);
		        // With a null checksum, equals returns false, so the file is always downloaded
		        // again.
		        if(md5File.equals(getChecksum())){
		        	alreadyDownloaded = true;
		        	progress = 100;
		        }
			}
		} catch (NoSuchAlgorithmException e) {
		}catch (FileNotFoundException e1) {
			e1.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}finally {
		    try {
		        if (fis != null) {
		        	fis.close();
		        }
		    } catch (Exception e) {
		    	e.printStackTrace();
		    }
		}
		if(alreadyDownloaded){
			return true;
		}
		// Reset so that a cancellation from an earlier call does not abort this download.
		cancelCurrent = false;
		progress = 0;
		BufferedInputStream bis = null;
		 FileOutputStream fos = null;
		try {
		      URL url = new URL(downloadURL);
	          // This connection only reads the content length, which is -1 when the server does
	          // not send it; the data itself comes from url.openStream() below.
	          URLConnection conection = url.openConnection();
	          conection.connect();
	          int lenghtOfFile = conection.getContentLength();
	          
			File file = new File(filename);
		      MessageDigest downloadDigest = null;
		      // A digest is computed only when a checksum is known; otherwise any completed
		      // download is accepted.
		      if(checksum != null){
		    	  downloadDigest = MessageDigest.getInstance( "MD5" );
		      }
		      bis = new BufferedInputStream(url.openStream());
		      fos = new FileOutputStream(file);
		      byte data[] = new byte[1024];
	          long total = 0;
	          int count = 0;
	          // Copies in 1024-byte chunks until read returns -1 at end of stream or cancellation
	          // is requested.
	          while (!cancelCurrent && (count = bis.read(data)) >= 0) {
	              total += count;
	              // Example: 524288 bytes received of 1048576 gives 50.0.
	              progress = 100.0F * total / lenghtOfFile;
	              fos.write(data, 0, count);
	              if(downloadDigest != null){
	            	  downloadDigest.update(data, 0, count);
	              }
	           }
		      fos.close();
		      bis.close();
		      // A cancelled download leaves no partial file behind.
		      if(cancelCurrent){
		    	  if(file.exists()){
		    		  file.delete(); 
		    	  }
		    	  return false;
		      }
		      // On an MD5 mismatch the file is deleted; this comparison ignores hex case.
		      if(downloadDigest != null && !Hex.encode(downloadDigest.digest()).equalsIgnoreCase(checksum)){
		    	  if(file.exists()){
		    		  file.delete();
		    	  }
		    	  return false;
		      }
		    } catch (MalformedURLException e) {
		      e.printStackTrace();
		      return false;
		    } catch (NoSuchAlgorithmException e) {
		      e.printStackTrace();
		      return false;
		    } catch (IOException e) {
		      e.printStackTrace();
		      return false;
		    } finally {
		    	// Closes the streams on the exception paths; repeating close after the explicit
		    	// closes above has no further effect.
		    	if(fos != null)
					try {
						fos.close();
					} catch (IOException e) {}
				if(bis != null)
					try {
						bis.close();
					} catch (IOException e) {}
		    }
		return true;
	}

	public String getVersion() {
		return version;
	}

	public String getWhatsNew() {
		return whatsNew;
	}

	public String getDownloadURL() {
		return downloadURL;
	}

	public void setVersion(String version) {
		this.version = version;
	}

	public void setWhatsNew(String whatsNew) {
		this.whatsNew = whatsNew;
	}

	public void setDownloadURL(String downloadURL) {
		this.downloadURL = downloadURL;
	}

	public float getProgress() {
		return progress;
	}
	
	public void cancelCurrent(){
		cancelCurrent = true;
	}

	public String getChecksum() {
		return checksum;
	}

	public void setChecksum(String checksum) {
		this.checksum = checksum;
	}

	public String getLastCriticalVersion() {
		return lastCriticalVersion;
	}

	public void setLastCriticalVersion(String lastCriticalVersion) {
		this.lastCriticalVersion = lastCriticalVersion;
	}
}
