/*
 * Gives database tests a known state: preparar runs the server script, points the connections at
 * the local host and runs the schema and sample data scripts, and consultar lets a test read back
 * one value. Every call takes its own connection from ConexaoManager and closes it when done.
 */
package br.com.solravo.veloprevenda;

import br.com.solravo.veloprevenda.conf.ConexaoManager;
import br.com.solravo.veloprevenda.conf.DataSource;

import java.nio.file.Files;
import java.nio.file.Path;
import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;

/**
 * Test helper for the project database (bin/banco.sh, 127.0.0.1:33306, database pdv).
 */
public class BancoTeste {

    /**
     * Starts the database if it is not running, then reloads the schema and the sample
     * back-office data (stubs/retaguarda.sql) into pdv through ConexaoManager's pool.
     */
    public static void preparar() throws Exception {
        // waitFor blocks until the script ends, so the server is up before the first connection;
        // inheritIO shows the script's output in the test output.
        new ProcessBuilder("bash", "bin/banco.sh").inheritIO().start().waitFor();
        DataSource.hostLocal = "127.0.0.1";
        // The schema script runs before the sample data that goes into it.
        executar(Files.readString(Path.of("src/main/resources/sql/pdv.sql")));
        executar(Files.readString(Path.of("stubs/retaguarda.sql")));
    }

    /** First column of the first row, or null without rows. */
    public static String consultar(String sql) throws SQLException {
        try (Connection con = ConexaoManager.getConnexaoLocal(); Statement st = con.createStatement(); ResultSet rs = st.executeQuery(sql)) {
            // getString also returns null when the first value is SQL NULL, so null alone does not
            // tell a missing row from a null column.
            return rs.next() ? rs.getString(1) : null;
        }
    }

    // The pool allows several statements in one call, so a whole file runs at once.
    private static void executar(String script) throws SQLException {
        try (Connection con = ConexaoManager.getConnexaoLocal(); Statement st = con.createStatement()) {
            st.execute(script);
        }
    }
}
