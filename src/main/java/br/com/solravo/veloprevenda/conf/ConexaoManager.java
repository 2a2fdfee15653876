/*
 * Supplies MySQL connections in two ways and closes JDBC resources afterwards. getConnexaoLocal
 * builds one HikariCP pool on first use, keeps it in the static dataSourceLocal shared by every
 * caller, and connects it to DataSource.hostLocal, which must be set first. conectar instead opens
 * an unpooled DriverManager connection to whatever host and database it is given. Callers borrow a
 * connection, run statements, then pass the statement, result set and connection to a public
 * fechar overload, usually in a finally block. For a pooled connection, close hands it back to the
 * pool.
 */
package br.com.solravo.veloprevenda.conf;

import com.zaxxer.hikari.HikariConfig;
import com.zaxxer.hikari.HikariDataSource;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.ResultSet;
import java.sql.Statement;

import javax.swing.JOptionPane;

public class ConexaoManager {
    /**
     * Null until the first successful getConnexaoLocal builds the pool; it stays null if building
     * fails, so the next call tries again.
     */
    private static HikariDataSource dataSourceLocal;
    
    public static Connection getConnexaoLocal(){
        try {
            // An empty host ends the whole program after the dialog instead of returning null.
            if(DataSource.hostLocal.equalsIgnoreCase("")){
                JOptionPane.showMessageDialog(null, "IP/Nome do servidor não definido.", "Atenção", JOptionPane.INFORMATION_MESSAGE);		
                System.exit(0);
            }
            // Example: host "servidor" gives servidor:33306/pdv, with at most 10 connections, at
            // least 1 idle, and a 10000 ms wait before getConnection gives up.
            if(dataSourceLocal == null )
                dataSourceLocal = getDataSource(DataSource.hostLocal + ":33306/pdv", 10, 1, 10000);
            
            return dataSourceLocal.getConnection();
        } catch (Exception ex) {
            // Any failure, including a null pool or a timed-out wait, is printed and yields null,
            // so the caller's con.prepareStatement throws into the caller's own catch.
            ex.printStackTrace();
            return null;
        }
    }
    
    /**
     * connectionTimeout and minIdle are passed straight to HikariCP as milliseconds and idle
     * floor; returns null if the pool cannot be built.
     */
    private static HikariDataSource getDataSource(String url, int maxPoolSize, int minIdle, int connectionTimeout) {
        /*
        url          = conexão com bd
        maxPoolSize  = Nro de Conexões
        */
        
        HikariConfig dataSourceConfig = null;
        try {
            dataSourceConfig = new HikariConfig();
            // Every pooled session is encrypted (the server must offer TLS), runs with
            // FOREIGN_KEY_CHECKS=0 and may send several statements in one call.
            dataSourceConfig.setJdbcUrl("jdbc:mysql://" + url + "?useTimeZone=true&serverTimezone=UTC&allowMultiQueries=true&sslMode=REQUIRED&allowZeroDateTime=true&convertZeroDatetime=true&sessionVariables=FOREIGN_KEY_CHECKS=0");
            dataSourceConfig.setDriverClassName("com.mysql.cj.jdbc.Driver");
            dataSourceConfig.setUsername("USUARIO_BANCO");
            dataSourceConfig.setPassword("SENHA_BANCO");
            // Driver-side prepared statement cache: up to 250 statements per connection, each SQL
            // text up to 2048 characters.
            dataSourceConfig.addDataSourceProperty("cachePrepStmts", "true");
            dataSourceConfig.addDataSourceProperty("prepStmtCacheSize", "250");
            dataSourceConfig.addDataSourceProperty("prepStmtCacheSqlLimit", "2048");
            // A connection kept out of the pool longer than 10000 ms is logged as a possible leak;
            // it is not closed.
            dataSourceConfig.setLeakDetectionThreshold(10000);
            dataSourceConfig.setMaximumPoolSize(maxPoolSize);
            dataSourceConfig.setMinimumIdle(minIdle);
            dataSourceConfig.setConnectionTimeout(connectionTimeout);
            
            return new HikariDataSource(dataSourceConfig);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }        
    }  
    
    public static Connection conectar(String ipBase, String nomeBase, String usuario, String senha) {
        Connection conexao = null;
        try {
            // Loads the driver class explicitly before DriverManager looks it up.
            Class.forName("com.mysql.cj.jdbc.Driver");
            conexao = DriverManager.getConnection("jdbc:mysql://" + ipBase + "/" + nomeBase + 
                    "?useTimeZone=true&serverTimezone=UTC&allowMultiQueries=true&sslMode=REQUIRED&allowZeroDateTime=true&convertZeroDatetime=true&autoReconnect=true&sessionVariables=FOREIGN_KEY_CHECKS=0", usuario, senha);        
           
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return conexao;
    }
    
    /**
     * The private helpers swallow close errors silently; the public overloads print them.
     */
    private static void fechar(Statement stmt) {
		try {
			if (stmt != null) {  
				stmt.close();  
			}	
		} catch (Exception e) {}
	}

	private static void fechar(Statement stmt, ResultSet rs) {
		try {
			if (stmt != null){
				// A close error is swallowed inside the helper, so rs.close is still tried.
				fechar(stmt);
			}
			if (rs != null)
				rs.close();
		} catch (Exception e) {}
	}

	/**
	 * Closes in the order statement, result set, connection; any argument may be null.
	 */
	public static void fechar(Statement stmt, ResultSet rs, Connection con) {
		try {
			fechar(stmt, rs);
                        // Reached even if the statement or result set failed to close, since the
                        // helpers catch their own errors.
                        if (con != null)
                            con.close();            
		} catch (Exception e) {
                    e.printStackTrace();
                }
	}
	public static void fechar(Statement stmt, Connection con) {
		try {
			fechar(stmt);
                        if (con != null)
                            con.close();
            
		} catch (Exception e) {
                    e.printStackTrace();
                }
	}
}
