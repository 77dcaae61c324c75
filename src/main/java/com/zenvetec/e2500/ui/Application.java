package com.zenvetec.e2500.ui;

import com.zenvetec.e2500.controllers.ChooseIssuerController;
import com.zenvetec.e2500.controllers.LoginController;
import com.zenvetec.e2500.controllers.configuracion.ConfigurarEstacionController;
import com.zenvetec.e2500.dao.DbErrorException;
import com.zenvetec.e2500.dao.DbManager;
import com.zenvetec.e2500.dao.actions.CertificadoActions;
import com.zenvetec.e2500.dao.actions.IssuerActions;
import com.zenvetec.e2500.dao.actions.ParametrosActions;
import com.zenvetec.e2500.ui.wizard.CustomWizardDialog;
import com.zenvetec.e2500.ui.wizard.StartWizzard;
import com.zenvetec.license.Verifier;
import com.zenvetec.messager.E2500MessageHandler;
import com.zenvetec.security.RSASecurity;
import com.zenvetec.ui.dialogs.ChooseIssuerDialog;
import com.zenvetec.ui.dialogs.LoadingDialog;
import com.zenvetec.ui.dialogs.LoginDialogo;
import com.zenvetec.ui.dialogs.MessageDialog;
import com.zenvetec.ui.dialogs.configuracion.ConfigurarEstacionDialogo;
import com.galnoza.DbConnectionDialog;

import dominio.Certificado;
import dominio.Issuer;
import dominio.IssuerSingleton;
import dominio.UsuarioSingleton;

import it.sauronsoftware.junique.AlreadyLockedException;
import it.sauronsoftware.junique.JUnique;

import java.io.IOException;
import java.security.cert.CertificateExpiredException;
import java.security.cert.CertificateNotYetValidException;
import java.util.List;
import java.util.Locale;
import java.util.Timer;
import java.util.TimerTask;
import java.util.logging.FileHandler;
import java.util.logging.Logger;
import java.util.logging.SimpleFormatter;

import org.eclipse.equinox.app.IApplication;
import org.eclipse.equinox.app.IApplicationContext;
import org.eclipse.swt.widgets.Display;
import org.eclipse.ui.IWorkbench;
import org.eclipse.ui.PlatformUI;

import servicios.IssueReporter;

/**
 * This class controls all aspects of the application's execution
 */
public class Application implements IApplication {

	/**
	 * Result codes of _configure. Zero lets the workbench start, NEEDS_RESTART becomes
	 * EXIT_RESTART, and any other nonzero value exits normally. The lock-failure path returns 1,
	 * the same value as NO_FINISH_WIZARD.
	 */
	private final static int NEEDS_RESTART = -1;
	private final static int NO_FINISH_WIZARD = 1;
	private final static int NEEDED_UPDATE_BUT_CANCELED = 2;
	private final static int UNKNOW_DATABASE_VERSION = 3;
	private final static int CANT_CONNECT_TO_DB = 4;
	private final static int DID_NOT_LOGIN = 5;
	private final static int NOT_ACTIVE = 6;
	private final static int NO_ISSUER_SELECTED = 7;

	private Logger logger;

	@SuppressWarnings("finally")
	public Object start(IApplicationContext context) throws Exception {
		//check if -justshutdown was used
		if(context.getArguments().containsKey("application.args") ){
			// Launcher arguments arrive as a String[]; any other type is ignored. With
			// -justshutdown the method returns before a display, lock or database connection
			// exists.
			Object oArr = context.getArguments().get("application.args");
			if(oArr instanceof String[]){
				for(String s: (String[])oArr){
					if(s.equals("-justshutdown")){
						return IApplication.EXIT_OK;
					}
				}
			}
		}

		// The display must exist before any dialog in _configure opens. The finally block disposes
		// it on every exit, including the early returns.
		Display display = PlatformUI.createDisplay();
		try {

			//TODO: Crear reporte al servidor central.
			Thread.setDefaultUncaughtExceptionHandler(new Thread.UncaughtExceptionHandler() {

				@Override
				public void uncaughtException(Thread thread,final Throwable throwable) {
					// Only the exception or its direct cause is checked. A DbErrorException nested
					// deeper is reported like any other error.
					if(throwable instanceof DbErrorException || (throwable.getCause() instanceof DbErrorException)){
						// The failing thread is not the UI thread, so the dialog opens through it.
						Display.getDefault().syncExec(new Runnable() {
							public void run() {
								DbConnectionDialog dialog = new DbConnectionDialog(Display.getDefault().getActiveShell());
								dialog.open();
							}
						});
					}else{
						IssueReporter.INSTANCE.report(throwable);
						throwable.printStackTrace();
					}
				}
			});

			// _configure runs before the workbench, so every startup dialog blocks here.
			int configureCode = _configure(display);
			if(configureCode!=0){
				if(NEEDS_RESTART==configureCode)
					return IApplication.EXIT_RESTART;
				else
					return IApplication.EXIT_OK; //Permitir salir del programa, error personalizado
			}
			try {

				int returnCode = PlatformUI.createAndRunWorkbench(display, new ApplicationWorkbenchAdvisor());
				if (returnCode == PlatformUI.RETURN_RESTART) {
					return IApplication.EXIT_RESTART;
				} else {
					return IApplication.EXIT_OK;
				}
			} catch (Throwable t) {
				// Any failure while running the workbench opens the connection dialog with no
				// parent shell, then rethrows so start fails.
				DbConnectionDialog c = new DbConnectionDialog(null);
				c.open();
				throw t;
			}
		} finally {
			display.dispose();
		}
	}

	/**
	 * Startup order: locale, single-instance lock, log file, database connection, login, issuer
	 * choice, certificate check, license and hourly license timer. Returns 0 to continue.
	 */
	private int _configure(Display display){
		int errorCode = 0;

		//Configuramos lenguaje por default
		_setDefaultLocale();

		try {
			// Only one process may hold this lock. A second instance asks the running one to come
			// to the front and returns 1 without touching the database.
			JUnique.acquireLock(APPLICATION_LOCK_ID, new E2500MessageHandler());
		} catch (AlreadyLockedException e) {
			errorCode = 1;
			JUnique.sendMessage(APPLICATION_LOCK_ID, "bringToFront");
		}

		if(errorCode == 0){

			logger = Logger.getLogger(LOGGER_NAME);
			FileHandler fh;

			//Iniciar el registro de errores a un archivo
			try {
				// Appends to e3000.log in the working directory. If the file cannot be opened,
				// startup continues without file logging.
				fh = new FileHandler("e3000.log", true);
				fh.setFormatter(new SimpleFormatter());
				logger.addHandler(fh);
			} catch (SecurityException e1) {
				e1.printStackTrace();
			} catch (IOException e1) {
				e1.printStackTrace();
			}

			//Construimos el dialogo indicando que estamos trabajando	
			final LoadingDialog loadingdialog = new LoadingDialog (Display.getDefault().getActiveShell());
			loadingdialog.setMessage("Conectando a la base de datos");
			//La conexion se realiza en un hilo independiente mientras se muestra el dialogo
			final int[] returnValue = new int[1];
			returnValue[0] = 0;
			// The connection runs off the UI thread so the modal loading dialog can show. Dialog
			// work goes back through syncExec.
			Thread dbConnectionThread = new Thread(){
				public void run(){
					try{
						//Iniciar conexion a la base de datos
						DbManager.getInstance();
					}catch(Throwable t){
						 
						t.printStackTrace();
						//Error al conectar con la base de datos
						returnValue[0] =  CANT_CONNECT_TO_DB;
						Display.getDefault().syncExec(new Runnable(){
							@Override
							public void run() {
								MessageDialog dialog = new MessageDialog(null);
								dialog.setTitle("Conexión a la base de datos");
								dialog.setMessage("No se logro establecer conexión a la base de datos\nrevise sus propiedades  TCP/IP de su instalación SQLSERVER\n y que se encuentre iniciado el servicio SQL Server Browser.");
								dialog.open();
								com.zenvetec.Logger.INSTANCE.log("No se logro realizar la conexión a la base de datos.");
							}
						});
						// Returning still runs the finally, so the loading dialog closes after the
						// error message is dismissed.
						return;
					}finally{	
						Display.getDefault().syncExec(new Runnable() {
							
							@Override
							public void run() {
								loadingdialog.close();
								
							}
						});
					}
				}   
			};
			dbConnectionThread.start();

			loadingdialog.open();

			if(returnValue[0] != 0){
				return returnValue[0];
			}
			//Mostrar el dialog de inicio de sesión.
			LoginController controller = new LoginController( new LoginDialogo(Display.getDefault().getActiveShell()));
			controller.openDialog();
			controller.waitForDialog();

			// A cancelled login leaves the user null.
			if(UsuarioSingleton.INSTANCE.getUsuario()==null){
				return DID_NOT_LOGIN;
			}
			else{
				//Obtenemos las empresas activadas y verificamos 
				List<Issuer> issuers = IssuerActions.INSTANCE.getIssuerList();
				// Exactly one issuer is selected without asking. With none, selection is skipped
				// and the wizard below runs.
				if(issuers.size()==1){
					//Si solo existe una empresa activada, la seleccionamos automaticamente
					IssuerActions.INSTANCE.setDefaultIssuerKey(issuers.get(0).getId());
				}else if(issuers.size()>1){
					//Si tiene mas de una empresa activada, mostramos el dialogo
					ChooseIssuerController issuerController = new ChooseIssuerController( new ChooseIssuerDialog(Display.getDefault().getActiveShell()));
					issuerController.openDialog();
					issuerController.waitForDialog();
				}
				//TODO: revisar si hace falta revisar si puso un Certificado en caso de tener varias empresas registradas.
				if(issuers.size()==0||CertificadoActions.INSTANCE.getCertificado()==null){
					StartWizzard startwizzard = new StartWizzard();
					CustomWizardDialog dialog = new CustomWizardDialog(null, startwizzard);
					int returnCode = dialog.open();

					if(returnCode!=0){
						return NO_FINISH_WIZARD;
					}else{
						return NEEDS_RESTART;
					}
				}
				//Verificamos que los certificados tengan vigencia
				if(CertificadoActions.INSTANCE.getCertificado() != null){
					Certificado certificado = CertificadoActions.INSTANCE.getCertificado();
					try {
						// An expired or not-yet-valid certificate only produces a warning; startup
						// continues.
						RSASecurity.INSTANCE.loadCertificate(certificado.getCertificado()).checkValidity();
					} catch (CertificateExpiredException e1) {
						//Ya ha caducado!!
						MessageDialog dialog = new MessageDialog(Display.getDefault().getActiveShell());
						dialog.setTitle("Validación certificado");
						dialog.setMessage("Su Certificado de Sello Digital ha expirado.");
						dialog.open();
						com.zenvetec.Logger.INSTANCE.log("Su Certificado de Sello Digital ha expirado.");
					} catch (CertificateNotYetValidException e1) {
						MessageDialog dialog = new MessageDialog(Display.getDefault().getActiveShell());
						dialog.setTitle("Validación certificado");
						dialog.setMessage("Su Certificado de Sello Digital todavía no se puede utilizar.");
						dialog.open();
						com.zenvetec.Logger.INSTANCE.log("Su Certificado de Sello Digital todavía no se puede utilizar.");
					} catch (com.zenvetec.security.SecurityException e1) {
						e1.printStackTrace();
					}
				}
				//Verificamos que la licencia sea correcta, si no es correcta, 
				//debemos llenar los datos para llamar al servicio web y obtener la licencia.
				//Obtenemos la licencia almacenada o, de plano, la generamos.
				boolean needsActivation = false;
				boolean needsDialogActivacion = false;

				// An empty parameter means no license has been stored yet.
				String licencia = ParametrosActions.INSTANCE.getParamOrEmpty(ParametrosActions.CONFIG_LICENCIA);
				if ( licencia.isEmpty() ){
					//Aun no tenemos cargada una licencia.
					needsActivation = true;
				}else {
					//Validamos la licencia existente
					if( !Verifier.verifyLicense(licencia, IssuerSingleton.INSTANCE.getIssuer().getRfc() ) ){
						needsActivation = true;
					}
				}
				//Si necesitamos activar, descargamos licencia y verificamos
				if ( needsActivation ){
					try{
						//Descargamos la licencia
						licencia = Verifier.descargarLicencia(IssuerSingleton.INSTANCE.getIssuer().getRfc());
						if(	Verifier.verifyLicense(licencia, IssuerSingleton.INSTANCE.getIssuer().getRfc()) ){
							//Cargo licencia
							ParametrosActions.INSTANCE.createOrUpdateParam(ParametrosActions.CONFIG_LICENCIA, licencia, "Licencia para la activación");
							needsDialogActivacion = false;
						}
						else
							needsDialogActivacion = true;

					}catch(Exception e1){
						//Error descargar licencia.
						e1.printStackTrace();
						needsDialogActivacion = true;
					}
				}

				if (needsDialogActivacion){
					//Hacemos el llamado al dialog para ingresar la informacion de la configuraci[on inicial
					ConfigurarEstacionController configurarEstacionController = new ConfigurarEstacionController (new ConfigurarEstacionDialogo(null));
					configurarEstacionController.openDialog();
					// NOT_ACTIVE is returned at the end, after the timer below has been scheduled.
					if (!configurarEstacionController.isActivo()){
						//Se cerrara la aplicacion dado que no se registro la licencia correctamente
						errorCode=NOT_ACTIVE;   					
					}
				}

				//Verificar si la licencia ya expiro durante el dia
				//Esto cada hora
				Timer timer = new Timer();
				// First check one minute after startup, then every hour (60 * 60 * 1000 ms). This
				// runs on the timer thread, so the dialog and restart go through syncExec. A
				// license that fails is still stored, so the next startup fails verification and
				// goes to activation.
				timer.scheduleAtFixedRate( new TimerTask() {
					public void run() {
						try{
							String licencia = Verifier.descargarLicencia(IssuerSingleton.INSTANCE.getIssuer().getRfc());
							String licencia_original =  ParametrosActions.INSTANCE.getParamOrEmpty(ParametrosActions.CONFIG_LICENCIA) ;     		
							if(	Verifier.verifyLicense(licencia, IssuerSingleton.INSTANCE.getIssuer().getRfc()) ) {
								// A valid license is rewritten only when it differs from the
								// stored one.
								if(!licencia_original.equals(licencia)){
									ParametrosActions.INSTANCE.createOrUpdateParam(ParametrosActions.CONFIG_LICENCIA, licencia, "Licencia de activación");	
								}
							}else{
								//serreiniciara la aplicacion
								ParametrosActions.INSTANCE.createOrUpdateParam(ParametrosActions.CONFIG_LICENCIA, licencia, "Licencia de activación");
								Display.getDefault().syncExec(new Runnable() {
									@Override
									public void run() {
										MessageDialog dialog = new MessageDialog(Display.getDefault().getActiveShell());
										dialog.setTitle("Datos de la Licencia");
										dialog.setMessage("Su licencia ha vencido, se reiniciara la aplicación para continuar");       		   			
										dialog.open();		
										PlatformUI.getWorkbench().restart();
									}
								});
							}
						}catch(Exception e){
							e.printStackTrace();
						}
					}     		
				}, 1 * 60 * 1000L, 60 * 60 * 1000L);
			}
		}
		return errorCode;
	}

	private void _setDefaultLocale(){
		// Set before any dialog is built, so the startup dialogs already use es-MX formatting.
		Locale mxLocale = Locale.forLanguageTag("es-MX");
		Locale.setDefault(mxLocale);
	}

	/**
	 * @see org.eclipse.equinox.app.IApplication#stop()
	 */
	public void stop() {
		// Nothing to close if the workbench never started, e.g. after an early exit in start.
		if (!PlatformUI.isWorkbenchRunning())
			return;
		final IWorkbench workbench = PlatformUI.getWorkbench();
		final Display display = workbench.getDisplay();
		display.syncExec(new Runnable() {
			public void run() {
				if (!display.isDisposed())
					workbench.close();
			}
		});
	}

	/* CONSTANTS */
	public static final String LOGGER_NAME = "com.edifactmx.e3000";
	/**
	 * Used for both acquireLock and sendMessage, so the two must stay the same.
	 */
	public static final String APPLICATION_LOCK_ID = "com.zenvetec.e3000";
}
