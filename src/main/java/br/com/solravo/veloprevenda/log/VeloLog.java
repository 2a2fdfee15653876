/*
 * Prints timestamped one-line log messages to the standard streams through static methods; the
 * statement overloads print whatever the statement's toString gives.
 */
package br.com.solravo.veloprevenda.log;

import java.sql.PreparedStatement;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * Log of the application: info and SQL go to System.out, errors to System.err, each line with a
 * timestamp. A PreparedStatement of the MySQL driver prints its SQL with the bound values.
 */
public class VeloLog {

    /**
     * Builds a new formatter on every call, so no SimpleDateFormat instance is shared between
     * threads.
     */
    private static String agora() {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
    }

    public static void logInfo(String msg) {
        System.out.println(agora() + " INFO " + msg);
    }

    /**
     * String.valueOf turns a null statement into "null" instead of throwing, and the line is
     * tagged INFO, not SQL.
     */
    public static void logInfo(PreparedStatement ps) {
        logInfo(String.valueOf(ps));
    }

    public static void logSql(PreparedStatement ps) {
        System.out.println(agora() + " SQL " + ps);
    }

    public static void logErro(String msg) {
        System.err.println(agora() + " ERRO " + msg);
    }

    public static void logErro(Exception ex) {
        // The stack trace follows on System.err without a timestamp of its own.
        System.err.println(agora() + " ERRO " + ex);
        ex.printStackTrace();
    }
}
