/*
 * Builds one Hibernate session factory for a SQL Server database and runs the queries and writes
 * for the entity classes registered in the constructor. Host, database and user come from the
 * Windows registry, and the password comes from SqlPasswordRegistryManager. The factory is built
 * once, when the class is first loaded. Each public data method takes the thread's current session
 * or a new one and wraps its single operation in its own transaction. It commits on success; on
 * any error it rolls back and throws DbErrorException with a fixed message.
 */
package com.zenvetec.e2500.dao;

import com.zenvetec.WinRegistry;

import dominio.Category;
import dominio.Certificado;
import dominio.Client;
import dominio.Cotizaciones;
import dominio.Invoice;
import dominio.InvoiceExtra;
import dominio.Issuer;
import dominio.Parametro;
import dominio.Serie;
import dominio.Template;
import dominio.TipoDocumento;
import dominio.Usuario;

import java.io.Serializable;
import java.lang.reflect.InvocationTargetException;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.logging.Logger;

import org.hibernate.HibernateException;
import org.hibernate.Query;
import org.hibernate.Session;
import org.hibernate.SessionFactory;
import org.hibernate.cfg.Configuration;

public class DbManager
{
    private static final Logger LOG = java.util.logging.Logger
            .getLogger(DbManager.class.getName());
    
    /**
     * Reserved keys in the params map of getListWithHQL. Only the paging step reads them, and
     * binding skips them unless a query itself declares a parameter with that name.
     */
    public static final String PARAM_PAGINA = "__PAGINA__";
    public static final String PARAM_POR_PAGINA = "__POR_PAGINA__";

    /**
     * Created eagerly when the class loads, so the registry reads and the factory build run at
     * that point. An exception thrown there surfaces as ExceptionInInitializerError on the first
     * use of the class.
     */
    private static DbManager INSTANCE = new DbManager();
    private SessionFactory factory;

    /**
     * Reads a string value under the local-machine registry key that holds the connection
     * settings. Reflection errors from the registry helper are printed and give null.
     */
    private String _loadRegistry(String key) {

        try {
            return WinRegistry.readString(
                            WinRegistry.HKEY_LOCAL_MACHINE,  /*HKEY*/
                            "SOFTWARE\\EdiFactMx\\E3000",  /*Key*/
                            key);      /*values*/
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        } catch (InvocationTargetException e) {
            e.printStackTrace();
        }
        return null;
    }

    protected DbManager()
    {
  Configuration configuration = new Configuration();

        // Only classes added to this chain are mapped, so any entity used in HQL or passed to
        // create, update or delete must be registered here.
        configuration.addAnnotatedClass(Invoice.class).addAnnotatedClass(Serie.class).addAnnotatedClass(Client.class)
                .addAnnotatedClass(Issuer.class).addAnnotatedClass(Category.class).addAnnotatedClass(Parametro.class)
                .addAnnotatedClass(Usuario.class).addAnnotatedClass(Certificado.class)
                .addAnnotatedClass(TipoDocumento.class)
                .addAnnotatedClass(InvoiceExtra.class)
                .addAnnotatedClass(Template.class)
                .addAnnotatedClass(Cotizaciones.class);

        // Cargar datos de conexion del registro:
        String db_server = _loadRegistry("SQL_HOST");
        String db_name = _loadRegistry("SQL_DB");
        String db_user = _loadRegistry("SQL_USER");
        // May be null when the stored password cannot be read or decrypted; that null is passed on
        // as the connection password.
        String db_pass = SqlPasswordRegistryManager.getSqlPassword();

        String host = db_server;

        // Mostrar los datos de conexion a consola:
        LOG.info("Datos de conexion a la base de datos.");
        LOG.info("Usuario: " + db_user);

        // SQL Server:
  String connection_url = String.format( "jdbc:sqlserver://%s;databaseName=%s;", host, db_name );

  configuration.setProperty( "hibernate.connection.driver_class", "com.microsoft.sqlserver.jdbc.SQLServerDriver" );
  configuration.setProperty( "hibernate.connection.url", connection_url );
        configuration.setProperty("hibernate.connection.username", db_user);
        configuration.setProperty("hibernate.connection.password", db_pass);
        configuration.setProperty("hibernate.connection.pool_size","1");
        
        // Binds the current session to the calling thread, so each thread gets its own session
        // from getCurrentSession in getCurrentOrNewSession.
        configuration.setProperty("hibernate.current_session_context_class","org.hibernate.context.internal.ThreadLocalSessionContext");

        // Para ver el SQL en la consola
        configuration.setProperty("hibernate.show_sql","true");


  factory = configuration.buildSessionFactory();

    }

    public static DbManager getInstance()
    {
        return INSTANCE;
    }

    public SessionFactory getConnection()
    {
        return factory;
    }

    /**
     * Uses the session bound to the calling thread. If getCurrentSession throws, it opens a
     * separate session that is not bound to the thread.
     */
    public Session getCurrentOrNewSession()
    {
        Session session = null;
        try {
            session = factory.getCurrentSession();
        }
        catch (HibernateException e) {
            // Si la sesion es closed o no existe:
            session = factory.openSession();
        }
        return session;
    }

    /**
     * Delegates with null params, so no named parameter is bound and no paging is applied.
     */
    public <T> List<T> getListWithHQL(String hql)
    {
        return getListWithHQL(hql, null);
    }

    /**
     * Runs HQL in its own transaction and returns the list after the commit. Only the names the
     * query declares are bound: each is looked up in params, a missing key binds null, and
     * Collection values go through setParameterList for IN lists.
     */
    public <T> List<T> getListWithHQL(String hql, HashMap<String, Object> params)
    {
        
        Session session = null;
        try {
            session = getInstance().getCurrentOrNewSession();
            session.beginTransaction();
            Query query = session.createQuery(hql);
            if(params != null)
            {
                for(String param : query.getNamedParameters())
                {
                    Object obj = params.get(param);
                    if(obj instanceof Collection)
                        query.setParameterList(param,(Collection)obj);
                    else
                        query.setParameter(param, obj);
                }
                // Paging needs PARAM_POR_PAGINA; PARAM_PAGINA on its own is ignored. Pages are
                // zero-based: page 2 with 20 per page sets the first result to 40, which returns
                // rows 41 to 60. Both values must be Integer, or the cast fails and the call ends
                // in DbErrorException.
                if(params.containsKey(PARAM_POR_PAGINA))
                {
                    Integer porPagina = (Integer)params.get(PARAM_POR_PAGINA);
                    query.setMaxResults(porPagina);
                    if(params.containsKey(PARAM_PAGINA))
                    {
                        Integer pagina = (Integer)params.get(PARAM_PAGINA);
                        query.setFirstResult(pagina.intValue() * porPagina.intValue());
                    }
                }
            }
            List<T> content = query.list();
            session.getTransaction().commit();
            return content;
        } catch(Exception e) {
            
            // Rollback errors are swallowed, so the caller always receives the DbErrorException
            // below rather than the rollback failure.
            if(session != null)
                try {
                    session.getTransaction().rollback();
                } catch (Exception ex) {
                    
                }
            
            throw new DbErrorException("Error en base de datos");
        } finally {
            // _closeSession does nothing, so the session's lifetime is left to the thread-bound
            // context.
            _closeSession(session);
        }
    }

    /**
     * Inserts obj with save. It returns true on success and throws DbErrorException on failure, so
     * false is never returned; update, createOrUpdate and delete follow the same rule.
     */
    public boolean create(Object obj)
    {
        Session session = null;
        try {

            session = getCurrentOrNewSession();
            session.beginTransaction();

            session.save(obj);
            // Commit the transaction
            session.getTransaction().commit();
             
        } catch (Exception e) {
            // Unlike the other methods, this one attempts the rollback only while the session
            // still reports a connection.
            if(session != null && session.isConnected())
                try{
                     session.getTransaction().rollback();
                }catch(Exception ex)
                {
                    
                }
             
            throw new DbErrorException("Error en base de datos");
        } finally {
            _closeSession(session);
        }
        return true;
    }

    public boolean update(Object obj)
    {

        Session session = null;
        try {

            session = getCurrentOrNewSession();
            session.beginTransaction();
            session.update(obj);
            // Commit the transaction
            session.getTransaction().commit();

        } catch (Exception e) {
            if(session != null)
                try {
                    session.getTransaction().rollback();
                } catch (Exception ex) {
                    
                }
             
            throw new DbErrorException("Error en base de datos");
        } finally {
            _closeSession(session);
        }
        return true;
    }
    
    /**
     * saveOrUpdate lets Hibernate pick an insert or an update from the object's identifier state,
     * for callers that don't know whether the row exists.
     */
    public boolean createOrUpdate(Object obj)
    {

        Session session = null;
        try {

            session = getCurrentOrNewSession();
            session.beginTransaction();
            session.saveOrUpdate(obj);
            // Commit the transaction
            session.getTransaction().commit();

        } catch (Exception e) {
            if(session != null)
                try {
                    session.getTransaction().rollback();
                } catch (Exception ex) {
                    
                }
             
            throw new DbErrorException("Error en base de datos");
        } finally {
            
                _closeSession(session);
            
           
        }
        return true;
    }

    public boolean delete(Object obj)
    {

        Session session = null;
        try {

            session = getCurrentOrNewSession();
            session.beginTransaction();
            session.delete(obj);
            session.getTransaction().commit();

        } catch (Exception e) {
            if(session != null)
                try {
                    session.getTransaction().rollback();
                } catch (Exception ex) {
                    
                }
             
            throw new DbErrorException("Error en base de datos");
        } finally {
            _closeSession(session);
        }
        return true;
    }

    /**
     * session.get yields null when no row has the key instead of throwing, and that null is
     * returned after the commit.
     */
    public Object getById(Class clazz, Serializable key)
    {
        Session session = null;
        try {

            session = getCurrentOrNewSession();
            session.beginTransaction();
            Object object = session.get(clazz,key);
            session.getTransaction().commit();
            return object;
        } catch (Exception e) {
            if(session != null)
                try {
                    session.getTransaction().rollback();
                } catch (Exception ex) {
                    
                }
             
            throw new DbErrorException("Error en base de datos");
        } finally {
            _closeSession(session);
        }
    }
    /**
     * No hace nada: la sesion actual se administra por hilo.
     */
    private void _closeSession(Session session)
    {
    }

}
