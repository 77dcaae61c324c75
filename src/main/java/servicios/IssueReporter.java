/*
 * Builds a Redmine issue from a throwable, with its toString as the subject and its full stack
 * trace as the description, then hands the request to a new daemon thread. All settings are read
 * from system properties on every call.
 */
package servicios;

import com.zenvetec.redminerestapi.RedmineRestApi;
import com.zenvetec.redminerestapi.RequestType;
import com.zenvetec.redminerestapi.issue.Issue;
import com.zenvetec.redminerestapi.issue.IssueRequestCreate;

import java.io.PrintWriter;
import java.io.StringWriter;

/**
 * Reports uncaught errors as issues to the Redmine issue tracker. Its address, API key and
 * project are the system properties e3000.redmine.url, e3000.redmine.key and
 * e3000.redmine.project (default "e3000"); without an address nothing is sent. The report goes
 * out on its own thread and report never throws.
 */
public enum IssueReporter {
	INSTANCE;

	public static final String URL_PROPERTY = "e3000.redmine.url";
	private static final String KEY_PROPERTY = "e3000.redmine.key";
	private static final String PROJECT_PROPERTY = "e3000.redmine.project";
	/** Redmine refuses longer subjects. */
	private static final int SUBJECT_MAX = 255;

	public void report(Throwable throwable) {
		try {
			String url = System.getProperty(URL_PROPERTY);
			if (throwable == null || url == null || url.trim().isEmpty()) {
				return;
			}
			String key = System.getProperty(KEY_PROPERTY);
			// A blank key is turned into null, the same value an unset property gives.
			if (key != null && key.trim().isEmpty()) {
				key = null;
			}

			String subject = throwable.toString();
			// For example, a 300-character message keeps only its first 255 characters.
			if (subject.length() > SUBJECT_MAX) {
				subject = subject.substring(0, SUBJECT_MAX);
			}
			StringWriter stackTrace = new StringWriter();
			throwable.printStackTrace(new PrintWriter(stackTrace));

			final Issue issue = new Issue();
			issue.setProjectId(System.getProperty(PROJECT_PROPERTY, "e3000"));
			issue.setSubject(subject);
			issue.setDescription(stackTrace.toString());
			final RedmineRestApi api = new RedmineRestApi(url.trim(), key);

			Thread sender = new Thread(new Runnable() {
				@Override
				public void run() {
					try {
						api.request(new IssueRequestCreate(issue, RequestType.JSON).getRequest());
					} catch (Throwable e) {
						// a failed report is dropped
						e.printStackTrace();
					}
				}
			}, "IssueReporter");
			// Daemon, so a pending report never keeps the JVM from exiting; a report still in
			// flight at exit is lost.
			sender.setDaemon(true);
			sender.start();
		} catch (Throwable e) {
			e.printStackTrace();
		}
	}
}
