/*
 * Runs ProdutoDAO, PessoaDAO and IntermediadorMarketplaceDAO queries against the database prepared
 * once by BancoTeste, checking values from the sample data. The @BeforeAll step sets company 1 in
 * Global before any query, the same id the tests pass to the listing methods.
 */
package br.com.solravo.veloprevenda.dao;

import br.com.solravo.veloprevenda.BancoTeste;
import br.com.solravo.veloprevenda.geral.Global;
import br.com.solravo.veloprevenda.model.ElevaEmpresa;
import br.com.solravo.veloprevenda.model.Produto;

import java.math.BigDecimal;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;

/**
 * The DAO's SQL, run through ConexaoManager on the schema and the sample data.
 */
class ProdutoDAOTest {

    @BeforeAll
    static void banco() throws Exception {
        BancoTeste.preparar();
        // Global's fields are static and shared with every other test class in the same JVM, so
        // these values remain after this class ends.
        Global.idEmpresa = 1;
        Global.elevaEmpresa = new ElevaEmpresa();
        Global.elevaEmpresa.setElevaEmpresaId(1);
    }

    @Test
    void pesquisaProdutoPeloCodigoDeBarras() {
        // Only the code changes between the cases; the three zeros are passed the same way in
        // every call.
        Produto arroz = ProdutoDAO.pesquisaProduto("7891000100103", 0, 0, 0);
        assertEquals("ARROZ 5KG", arroz.getProduto());
        // compareTo is used because BigDecimal.equals also compares scale, and 25.90 and 25.9 are
        // not equal that way.
        assertEquals(0, new BigDecimal("25.90").compareTo(arroz.getPrecoVenda()));
        // the box barcode brings its multiplier, the variant barcode its variant
        assertEquals(0, new BigDecimal("12").compareTo(ProdutoDAO.pesquisaProduto("17891000500014", 0, 0, 0).getMultiplicador()));
        assertEquals(3, ProdutoDAO.pesquisaProduto("7891000600139", 0, 0, 0).getProdutoGrade().getProdutoGradeId());
        // an unknown code gives no product
        assertNull(ProdutoDAO.pesquisaProduto("0000000000000", 0, 0, 0));
    }

    @Test
    void consultasSemTelaDevolvemLinhas() {
        // the synthetic "no intermediary" row plus the two sample ones
        assertEquals(3, new IntermediadorMarketplaceDAO().pesquisaListaIntermediadores("", 1).size());
        assertEquals("TRANSPORTES RAPIDO LTDA", PessoaDAO.pesquisaPessoa("rapido", 1, true).get(0).getNomeRazaoSocial());
        assertEquals("ANA SILVA", PessoaDAO.carregaClienteVenda(1).getNomeRazaoSocial());
        assertEquals(1, PessoaDAO.pesquisaPessoaClassificacaoById(3).getTotalRegistros());
        // An empty text gives five seller rows for company 1.
        assertEquals(5, PessoaDAO.pesquisaListaVendedores("", 1).size());
        assertEquals(1, ProdutoDAO.pesquisaProdutos("arroz", 1, 0, 0, 0).get(0).getProdutoId());
        assertEquals(2, ProdutoDAO.listarTabelasDePrecos("", 1).size());
        assertEquals(4, ProdutoDAO.listarGrade(6).size());
        assertEquals(2, ProdutoDAO.carregaKitComOpcao(8).get(0).getProdutoKitOpcao().size());
    }
}
