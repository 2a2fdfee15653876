/*
 * Checks a login, password and company against the local database. On login it also publishes the
 * user and company as the session in Global. validaUsuario runs the query on its own connection
 * and turns any failure into null. login only adds the global update on top of it, so a database
 * error looks the same as wrong credentials.
 */
package br.com.solravo.veloprevenda.dao;

import br.com.solravo.veloprevenda.conf.ConexaoManager;
import br.com.solravo.veloprevenda.geral.Global;
import br.com.solravo.veloprevenda.log.VeloLog;
import br.com.solravo.veloprevenda.model.ElevaEmpresa;
import br.com.solravo.veloprevenda.model.ElevaUsuario;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;

public class UsuarioDAO {

    /**
     * On success the user becomes Global.usuarioConectado and idEmpresa Global.elevaEmpresa.
     * Rejected credentials leave both as they were.
     */
    public boolean login(String usuario, String senha, int idEmpresa) {
        ElevaUsuario elevaUsuario = validaUsuario(usuario, senha, idEmpresa);
        if (elevaUsuario == null) {
            return false;
        }
        // The company object carries only its id; no other company data is read here.
        ElevaEmpresa elevaEmpresa = new ElevaEmpresa();
        elevaEmpresa.setElevaEmpresaId(idEmpresa);
        Global.usuarioConectado = elevaUsuario;
        Global.elevaEmpresa = elevaEmpresa;
        return true;
    }

    /**
     * Returns the active user of company idEmpresa with this login and password, or null. The
     * login ignores case, the password does not. desconto and acrescimo are the user's limits in
     * percent. Changes no global, so it also serves to check a supervisor.
     */
    public static ElevaUsuario validaUsuario(String usuario, String senha, int idEmpresa) {
        Connection con = null;
        PreparedStatement ps = null;
        ResultSet rs = null;
        try {
            // The INNER JOIN keeps only users linked to that company. IFNULL turns missing limits
            // into 0, so desconto and acrescimo are never null.
            String strSql = "SELECT "
                    + "     u.elevaUsuarioId, "
                    + "     u.nomeUsuario, "
                    + "     IFNULL(u.desconto,0) AS desconto, "
                    + "     IFNULL(u.acrescimo,0) AS acrescimo "
                    + " FROM "
                    + "     elevausuario u "
                    + " INNER JOIN elevausuarioempresa ue ON ue.elevaUsuarioId = u.elevaUsuarioId "
                    + " WHERE "
                    + "     u.login = ? "
                    + "     AND u.senha = BINARY ? "
                    + "     AND u.isAtivo = 1 "
                    + "     AND ue.elevaEmpresaId = ? ";
            con = ConexaoManager.getConnexaoLocal();
            ps = con.prepareStatement(strSql);
            ps.setString(1, usuario);
            ps.setString(2, senha);
            ps.setInt(3, idEmpresa);
            // Not logged: the statement text would show the password.
            rs = ps.executeQuery();
            // Only the first matching row is used.
            if (rs.next()) {
                ElevaUsuario elevaUsuario = new ElevaUsuario();
                elevaUsuario.setUsuarioId(rs.getInt("elevaUsuarioId"));
                elevaUsuario.setNomeUsuario(rs.getString("nomeUsuario"));
                elevaUsuario.setDesconto(rs.getBigDecimal("desconto"));
                elevaUsuario.setAcrescimo(rs.getBigDecimal("acrescimo"));
                return elevaUsuario;
            }
        } catch (Exception ex) {
            // Any failure is logged and ends as null, exactly like rejected credentials.
            VeloLog.logErro(ex);
        } finally {
            // Runs on both return paths, closing statement, result and connection.
            ConexaoManager.fechar(ps, rs, con);
        }
        return null;
    }
}
