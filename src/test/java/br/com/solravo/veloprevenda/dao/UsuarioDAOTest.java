/*
 * Checks UsuarioDAO against the prepared database: login must set Global.usuarioConectado and
 * Global.elevaEmpresa only when the user, the password and the company all match, while
 * validaUsuario returns the matched user without changing who is logged in. It also checks
 * UtilsDAO.verificaBase for an existing and a missing database name.
 */
package br.com.solravo.veloprevenda.dao;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import br.com.solravo.veloprevenda.BancoTeste;
import br.com.solravo.veloprevenda.geral.Global;
import br.com.solravo.veloprevenda.model.ElevaUsuario;

import java.math.BigDecimal;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

class UsuarioDAOTest {

    @BeforeAll
    static void banco() throws Exception {
        BancoTeste.preparar();
    }

    @Test
    void loginAceitaOperadorERecusaSenhaErradaOuOutraEmpresa() {
        // Cleared first, so the assertNull below proves the two failed logins left it unset rather
        // than finding a value left by another test.
        Global.usuarioConectado = null;
        assertFalse(new UsuarioDAO().login("caixa", "9999", 1));
        assertFalse(new UsuarioDAO().login("caixa", "1234", 2));
        assertNull(Global.usuarioConectado);

        // The successful login is what fills Global.usuarioConectado and Global.elevaEmpresa,
        // which are read below.
        assertTrue(new UsuarioDAO().login("caixa", "1234", 1));
        ElevaUsuario caixa = Global.usuarioConectado;
        assertEquals(1, caixa.getUsuarioId());
        assertEquals("OPERADOR CAIXA", caixa.getNomeUsuario());
        assertEquals(0, new BigDecimal("10").compareTo(caixa.getDesconto()));
        assertEquals(0, new BigDecimal("5").compareTo(caixa.getAcrescimo()));
        assertEquals(1, Global.elevaEmpresa.getElevaEmpresaId());

        // Checking a supervisor leaves the logged-in user as it was.
        assertEquals(0, new BigDecimal("50").compareTo(UsuarioDAO.validaUsuario("gerente", "9999", 1).getDesconto()));
        assertNull(UsuarioDAO.validaUsuario("gerente", "1234", 1));
        // assertSame checks identity: the very object set by login, not merely an equal one.
        assertSame(caixa, Global.usuarioConectado);
    }

    @Test
    void verificaBaseAchaPdvNoServidor() {
        assertTrue(UtilsDAO.verificaBase("pdv"));
        assertFalse(UtilsDAO.verificaBase("naoexiste"));
    }
}
