/*
 * Builds an invoice list report from a collection of invoices and writes it to a file as PDF or
 * Excel, using precompiled JasperReports templates read from the classpath. A single lazily
 * created instance keeps each template after its first successful load. Both generate methods fill
 * the same parameters from the current issuer (name, RFC, two address lines assembled from
 * non-null parts, and an empty report date), wrap the invoices as a bean data source, and fill the
 * matching template.
 */
package servicios.print;

import dominio.Invoice;
import dominio.Issuer;
import dominio.IssuerSingleton;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Collection;
import java.util.GregorianCalendar;
import java.util.HashMap;
import java.util.Map;

import net.sf.jasperreports.engine.JRException;
import net.sf.jasperreports.engine.JRExporterParameter;
import net.sf.jasperreports.engine.JasperExportManager;
import net.sf.jasperreports.engine.JasperFillManager;
import net.sf.jasperreports.engine.JasperPrint;
import net.sf.jasperreports.engine.JasperReport;
import net.sf.jasperreports.engine.data.JRBeanCollectionDataSource;
import net.sf.jasperreports.engine.export.JRXlsExporter;
import net.sf.jasperreports.engine.util.JRLoader;

public class ReporteCFDI {
	
	/**
	 * Stays null until the first getInstance call creates the one shared object.
	 */
	private static ReporteCFDI INSTANCE = null;
	
	private JasperReport excel_template = null;
	
	private JasperReport pdf_template = null;
	
	private ReporteCFDI(){}
	
	private void compileExcelTemplate(){
		// Only the first successful load does any work; if loading fails, the exception is
		// printed, the field stays null, and the next call tries again.
		if(excel_template != null)
			return;
		try {
			// The resource path starts with a slash, so it resolves from the classpath root
			// regardless of which class's loader is used.
			excel_template = (JasperReport)JRLoader.loadObject(
					CFDIPrinter.class.
					getResourceAsStream
					("/servicios/recursos/RelacionFacturasExcel.jasper"));
		} catch (JRException e) {
			e.printStackTrace();
		}
	}
	
	private void compilePdfTemplate(){
		if(pdf_template != null)
			return;
		try {
			pdf_template = (JasperReport)JRLoader.loadObject(
					CFDIPrinter.class.
					getResourceAsStream
					("/servicios/recursos/RelacionFacturasPDF.jasper"));
		} catch (JRException e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Synchronized and checking for null again, so two threads that both see null on their first
	 * call still get a single instance.
	 */
	private static synchronized void createInstance(){
		if(INSTANCE == null){
			INSTANCE = new ReporteCFDI();
		}
	}
	
	public static ReporteCFDI getInstance(){
		// Checking before calling the synchronized method means the lock is only taken while the
		// instance is still null.
		if(INSTANCE == null){
			createInstance();
		}
		return INSTANCE;
	}
	
	/**
	 * Treats the input as epoch milliseconds in the default time zone; for example, "0" gives
	 * "1970-01-01" in zones at or east of UTC, and non-numeric text throws NumberFormatException.
	 */
	public static String formatDate(String time){
	
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
		GregorianCalendar c = new GregorianCalendar();
		c.setTimeInMillis(Long.parseLong(time));
		return sdf.format(c.getTime());
		
	}
	
	
	/**
	 * Loads the PDF template if needed, fills it with issuer parameters and one row per invoice,
	 * and writes the PDF to the file's absolute path; filling or export errors propagate as
	 * JRException.
	 */
	public void generatePdfReport(File file, Collection<Invoice> facturas) throws JRException{
		
			compilePdfTemplate();
			Map<String, Object> paramet  = new HashMap<String, Object>();
			Issuer issuer = IssuerSingleton.INSTANCE.getIssuer();
			
			paramet.put("nombre_contribuyente", issuer.getName());
			paramet.put("rfc_contribuyente",  issuer.getRfc());
			
			// For example, street "Juarez", ext number "12", null int number and suburb "Centro"
			// give "Juarez 12 Centro"; a null street leaves a leading space.
			String dir1 = "";
			
			if(issuer.getStreet()!=null)
				dir1+=issuer.getStreet();
			if(issuer.getExtNumber()!=null)
				dir1+=" "+issuer.getExtNumber();
			if(issuer.getIntNumber()!=null)
				dir1+=" "+issuer.getIntNumber();
			
			if(issuer.getSuburb()!=null)
				dir1+=" "+issuer.getSuburb();
			
			String dir2 = "";
			
			// Postal code "06000" and state "CDMX" with the other parts null give "CP. 06000
			// CDMX".
			if(issuer.getPostal_code()!=null)
				dir2+="CP. "+issuer.getPostal_code();
			if(issuer.getMunicipality()!=null)
				dir2+=" "+issuer.getMunicipality();
			if(issuer.getState()!=null)
				dir2+=" "+issuer.getState();
			if(issuer.getCountry()!=null)
				dir2+=" "+issuer.getCountry();
			
			paramet.put("direccion_emisor_2", dir2);
			paramet.put("direccion_emisor", dir1);
			paramet.put("fecha_reporte", "");
		
			// Each Invoice becomes one report row, with template fields read from the bean's
			// properties.
			JRBeanCollectionDataSource ds = new JRBeanCollectionDataSource(facturas);
			JasperPrint jp = JasperFillManager.fillReport(pdf_template, paramet, ds);
			JasperExportManager.exportReportToPdfFile(jp, file.getAbsolutePath());
			
	}
	
	/**
	 * Same parameters and data source as the PDF method, but fills the Excel template and exports
	 * through the XLS exporter.
	 */
	public void generateExcelReport(File file, Collection<Invoice> facturas) throws JRException{
			compileExcelTemplate();
			Map<String, Object> paramet  = new HashMap<String, Object>();
			Issuer issuer = IssuerSingleton.INSTANCE.getIssuer();
			
			paramet.put("nombre_contribuyente", issuer.getName());
			paramet.put("rfc_contribuyente",  issuer.getRfc());
			
			String dir1 = "";
			
			if(issuer.getStreet()!=null)
				dir1+=issuer.getStreet();
			if(issuer.getExtNumber()!=null)
				dir1+=" "+issuer.getExtNumber();
			if(issuer.getIntNumber()!=null)
				dir1+=" "+issuer.getIntNumber();
			
			if(issuer.getSuburb()!=null)
				dir1+=" "+issuer.getSuburb();
			
			String dir2 = "";
			
			if(issuer.getPostal_code()!=null)
				dir2+="CP. "+issuer.getPostal_code();
			if(issuer.getMunicipality()!=null)
				dir2+=" "+issuer.getMunicipality();
			if(issuer.getState()!=null)
				dir2+=" "+issuer.getState();
			if(issuer.getCountry()!=null)
				dir2+=" "+issuer.getCountry();
			
			paramet.put("direccion_emisor_2", dir2);
			paramet.put("direccion_emisor", dir1);
			paramet.put("fecha_reporte", "");
		
			JRBeanCollectionDataSource ds = new JRBeanCollectionDataSource(facturas);
			JasperPrint jp = JasperFillManager.fillReport(excel_template, paramet, ds);
			// The exporter is configured through parameters: the filled print as input and the
			// File as output, before exportReport writes it.
			JRXlsExporter exporterXLS = new JRXlsExporter();  
			exporterXLS.setParameter(JRExporterParameter.JASPER_PRINT, jp); 
			exporterXLS.setParameter(JRExporterParameter.OUTPUT_FILE, file); 
			exporterXLS.exportReport();  
		
		
	}
}
