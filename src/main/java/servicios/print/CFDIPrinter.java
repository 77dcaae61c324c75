/*
 * Provides a lazily created singleton that loads precompiled JasperReports templates from
 * classpath resources, fills the cancellation-acknowledgement report, and writes PDF and XML
 * files. The quotation template loads when the instance is built. The acknowledgement and initial
 * templates load on first request and are then reused. Template loading prints failures and
 * returns null, so callers of the template getters must handle null. The export methods report
 * failure as a false return instead of throwing.
 */
package servicios.print;

import com.sun.xml.messaging.saaj.util.ByteInputStream;

import dominio.Invoice;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.math.BigDecimal;
import java.math.RoundingMode;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import net.sf.jasperreports.engine.JRException;
import net.sf.jasperreports.engine.JasperExportManager;
import net.sf.jasperreports.engine.JasperFillManager;
import net.sf.jasperreports.engine.JasperPrint;
import net.sf.jasperreports.engine.JasperReport;
import net.sf.jasperreports.engine.data.JRBeanCollectionDataSource;
import net.sf.jasperreports.engine.util.JRLoader;

import servicios.MoneyService;

public class CFDIPrinter {

    private static Integer idOmision = 0;
    /**
     * Created on first getInstance call and shared from then on.
     */
    private static CFDIPrinter INSTANCE = null;

    private JasperReport cotizacionTemplate;
    private JasperReport acuseTemplate;
    private CFDIPrint demoPrint;

    /**
     * Cache of templates keyed by Integer; borrarCachePlantillas empties it.
     */
    private HashMap<Integer, JasperReport> reports = new HashMap<Integer, JasperReport>();

    private JasperReport initialReport;

    /**
     * PDF user-space units are 1/72 inch, used with INCHES_TO_CM to turn page sizes into
     * centimetres.
     */
    private static final double RESOLUTION_DPI = 72;
    private static final double INCHES_TO_CM = 2.54;

    public static final String reportPath = "reports/";
//Loads the default report template.
    public JasperReport loadReport() throws FileNotFoundException, JRException {
        return (JasperReport) JRLoader.loadObject(
                CFDIPrinter.class.getClassLoader().
                        getResourceAsStream(
                                        "servicios/recursos/templatePdf.jasper"));
    }

    public JasperReport importReport(String filepath) throws JRException, IOException {
        // The loaded object is cast to JasperReport, so a file holding any other serialized object
        // throws ClassCastException.
        JasperReport reporte = (JasperReport) JRLoader.loadObject(new FileInputStream(filepath));
        return reporte;
    }

    public JasperReport importReport(byte[] bytes) throws JRException, IOException {
        JasperReport reporte = (JasperReport) JRLoader.loadObject(new ByteInputStream(bytes, bytes.length));
        return reporte;
    }

    public void borrarCachePlantillas(){
        reports.clear();
    }

    /**
     * Builds a label of orientation and page size in centimetres. Orientations other than
     * landscape keep "Vertical". For example, a 612 x 792 page gives 612 × 2.54 / 72 = 21.59 and
     * 792 × 2.54 / 72 = 27.94, formatted as "Ancho:21.59cm x Alto:27.94cm".
     */
    public void updateReport (String filepath, JasperReport reporte) throws JRException, IOException{
        String orientation = "Vertical";
        switch(reporte.getOrientationValue()){
            case PORTRAIT:
                orientation = "Vertical";
                break;
            case LANDSCAPE:
                orientation = "Horizontal";
                break;
        }
        DecimalFormat df = new DecimalFormat("###.##");
        //resolution = 1/"72" Pdf format default
        double constantConversion = 1 / RESOLUTION_DPI * INCHES_TO_CM;
        String size = "Ancho:" + df.format(reporte.getPageWidth() * constantConversion) + "cm x Alto:" + df.format(reporte.getPageHeight() * constantConversion) + "cm";
        String info = "Orientacion: " + orientation + "     Tamaño: " + size;
    }

    /**
     * Uses the same orientation and size calculation as the file-path overload.
     */
    public void updateReport (byte[] bytes, JasperReport reporte) throws JRException, IOException{
        String orientation = "Vertical";
        switch(reporte.getOrientationValue()){
            case PORTRAIT:
                orientation = "Vertical";
                break;
            case LANDSCAPE:
                orientation = "Horizontal";
                break;
        }
        DecimalFormat df = new DecimalFormat("###.##");
        //resolution = 1/"72" Pdf format default
        double constantConversion = 1 / RESOLUTION_DPI * INCHES_TO_CM;
        String size = "Ancho:" + df.format(reporte.getPageWidth() * constantConversion) + "cm x Alto:" + df.format(reporte.getPageHeight() * constantConversion) + "cm";
        String info = "Orientacion: " + orientation + "     Tamaño: " + size;
    }

    /**
     * Private so instances come only through getInstance.
     */
    private CFDIPrinter() {
        cotizacionTemplate = compileTemplate("/servicios/recursos/templatePdfCotizacion.jasper");


    }

    public JasperReport getAcuseTemplate() {
        // If loading fails, the field stays null, so the next call tries again.
        if (acuseTemplate == null){
            acuseTemplate = compileTemplate("/servicios/recursos/acuseCancelacion.jasper");
        }
        return acuseTemplate;
    }

    public JasperReport getReporteInicial(){
        if (initialReport == null){
            initialReport = compileTemplate("/servicios/recursos/templatePdf.jasper");
        }
        return initialReport;
    }

    private JasperReport getReport(Invoice f){

        return getReporteOmision();


    }

    public JasperReport getReporteOmision(){

        return null;

    }

    public JasperReport getActualCotizacionTemplate() {
        return cotizacionTemplate;
    }

    /**
     * The second null check, made under the class lock, stops two threads that both passed the
     * unlocked check in getInstance from each building an instance.
     */
    private static synchronized void createInstance() {
        if (INSTANCE == null) {
            INSTANCE = new CFDIPrinter();
        }
    }

    public static CFDIPrinter getInstance() {
        if (INSTANCE == null) {
            createInstance();
        }
        return INSTANCE;
    }

    /**
     * Loads an already compiled .jasper resource through Class.getResourceAsStream, where the
     * leading slash means the classpath root. A JRException is printed and turned into a null
     * return.
     */
    private JasperReport compileTemplate(String template) {

        try {
            return (JasperReport) JRLoader.loadObject(CFDIPrinter.class.getResourceAsStream(template));
        } catch (JRException e) {
            e.printStackTrace();
        }

        return null;

    }

    public String defaultLogoPath() {
        return "icons/logo_edifactmx.png";
    }

    public String calculateLogoPath() {

         String logoFilename;

         logoFilename = defaultLogoPath();

         return logoFilename;
    }

    /**
     * Builds the amount in words. "MXN" becomes "PESOS" with the suffix "M.N."; other currency
     * codes pass through unchanged with a null suffix. A negative amount is negated and prefixed
     * with "MENOS ", and the amount is rounded half-up to two decimals, so -1234.565 is passed as
     * "1234.57" with prefix "MENOS ".
     */
    private String formatMonedaLetra( Invoice factura ) {
        String moneda = factura.getMoneda();
        String postfix = null;
        String prefix = "";
        if ( moneda.equals("MXN") ) {
            moneda = "PESOS";
            postfix = "M.N.";
        }
        BigDecimal total = factura.getImporte();

        if ( total.compareTo( BigDecimal.ZERO ) < 0 ) {
            prefix = "MENOS ";
            total = total.negate();
        }

        return MoneyService.stringToLetters( total.setScale(2, RoundingMode.HALF_UP).toString(), moneda, prefix, postfix);
    }

    public String marcaDeAgua() {
        return "icons/EdifactMX_marcaAgua.png";
    }

    /**
     * Fills the acknowledgement template with a one-bean data source, so report fields read from
     * this invoice's getters, and passes the watermark path as the "marca_agua" parameter.
     */
    public JasperPrint generateAcuseCancelacion(Invoice f) throws JRException {
        Map<String, Object> map = new HashMap<String, Object>();

        map.put("marca_agua", marcaDeAgua());
        ArrayList<Invoice> facturas = new ArrayList<Invoice>();
        facturas.add(f);
        JRBeanCollectionDataSource ds = new JRBeanCollectionDataSource(facturas);
        JasperReport report = getAcuseTemplate();
        JasperPrint print = JasperFillManager.fillReport(report, map, ds);
        return print;
    }

    public JasperPrint generateCFDIDemoPrint(String ruta, JasperReport template) throws JRException {


         return null;
    }

    public JasperPrint generateCFDIPrint(Invoice factura)throws JRException {

         return null;
    }

    /**
     * Writes the filled report to the file's absolute path. A JRException gives false; other
     * exceptions are not caught.
     */
    public boolean exportPDF(JasperPrint print, File file) {
        try {
            JasperExportManager.exportReportToPdfFile(print, file.getAbsolutePath());
        } catch (JRException e) {
            return false;
        }
        return true;
    }

    /**
     * Catches every exception, including a null invoice or file, and returns false.
     */
    public boolean exportPdf(Invoice factura, File file) {
        try {
            return exportPdf(factura.getPdf(), file);
        }catch(Exception e){
            return false;
        }
    }

    /**
     * A null PDF returns false without creating or touching the file.
     */
    public boolean exportPdf(byte[] pdf, File file){
        if (pdf == null){
            return false;
        }

        try {
            FileOutputStream stream = new FileOutputStream(file);
            stream.write(pdf);
            stream.close();
        } catch (IOException e) {
            return false;
        }

        return true;
    }

    public boolean exportXml(String xml, File file) {

        if (xml == null){
            return false;
        }

        try {
            // The writer is fixed to UTF-8, so the file does not depend on the platform's default
            // encoding.
            BufferedWriter out = new BufferedWriter(new OutputStreamWriter(new FileOutputStream(file), "UTF8"));
            out.write(xml);
            out.close();
        } catch (IOException e) {
            return false;
        }

        return true;
    }

    public CFDIPrint getCFDIPrinterDemo() {
         return null;
    }

    /**
     * Any exception, such as a null invoice, gives false.
     */
    public boolean exportXml(Invoice factura, File file) {
        try {
            String xml = factura.getXml();
            return exportXml(xml, file);
        }catch(Exception e){
            return false;
        }
    }
}
