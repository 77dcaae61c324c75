/*
 * Persists Template records through DbManager and fills a Template from a zip archive on disk.
 * loadFromFile reads two fixed entries from the archive. It stores the first as Base64 text and
 * the second as raw preview bytes, then records an MD5 hex checksum. It only changes the in-memory
 * object; persisting the result is left to create or update. existsById counts rows whose formato
 * equals the given id.
 */
package com.zenvetec.e2500.dao.actions;

import com.zenvetec.e2500.dao.DbManager;

import dominio.Template;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.HashMap;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipException;
import java.util.zip.ZipFile;

import javax.xml.bind.annotation.adapters.HexBinaryAdapter;

import org.apache.commons.io.IOUtils;
import org.apache.commons.ssl.Base64;

public enum TemplateActions {
	INSTANCE;
	
	public Template[] getAll() {
		return DbManager.getInstance().getListWithHQL("from Template order by formato asc").toArray(new Template[]{});
	}
	
	public boolean create(Template template) {
		return DbManager.getInstance().create(template);
	}
	
	public boolean update(Template template) {
		return DbManager.getInstance().update(template);
	}
	
	public boolean delete(Template template) {
		return DbManager.getInstance().delete(template);
	}
	
	public boolean existsById(String id) {
		HashMap<String, Object> map =  new HashMap<String, Object>();
		map.put("formato", id);
		List<Long> count = DbManager.getInstance().getListWithHQL("select count(*) from Template where formato = :formato", map);
		// A count query returns one row; checking size() first avoids an IndexOutOfBoundsException
		// if the list comes back empty.
		return count.size() > 0 && count.get(0) > 0;
	}

	public boolean loadFromFile(Template template, String selected) {
		ZipFile zipFile = null;
		try {
			zipFile = new ZipFile(new File(selected));
			ZipEntry plantilla = zipFile.getEntry("plantilla.php");
			ZipEntry preview = zipFile.getEntry("plantilla.pdf");
			// Both entries must exist; if either is missing the method returns false before the
			// template is touched.
			if (plantilla == null || preview == null)
				return false;
			try {
				InputStream streamFormato = zipFile.getInputStream(plantilla);
				InputStream streamPreview = zipFile.getInputStream(preview);
				byte[] bytePlantilla = IOUtils.toByteArray(streamFormato);
				byte[] bytePreview = IOUtils.toByteArray(streamPreview);
				// A line length of -1 turns off line breaking, so the encoded template is a single
				// unbroken string.
				Base64 b64 = new Base64(-1);
				String strb64Plantilla = b64.encodeToString(bytePlantilla);
				template.setPlantilla(strb64Plantilla);
				template.setVistaPrevia(bytePreview);
				MessageDigest digest = MessageDigest.getInstance("MD5");
				// The digest is taken over the Base64-encoded bytes, not the raw file, so the
				// checksum corresponds to the stored plantilla text; HexBinaryAdapter renders it
				// as uppercase hex.
				String md5 = new HexBinaryAdapter().marshal(digest.digest(b64.encode(bytePlantilla)));
				template.setChecksum(md5);
			} catch (NoSuchAlgorithmException e) {
				e.printStackTrace();
				return false;
			}			
			
		} catch (ZipException e) {
			return false;
		} catch (IOException e) {
			return false;
		} finally {
			// Runs on every exit, including the early false returns; closing the ZipFile also
			// closes the entry streams opened from it.
			if (zipFile != null) {
				try {
					zipFile.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
		return true;
	}

}
