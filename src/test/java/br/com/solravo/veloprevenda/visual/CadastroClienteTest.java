/*
 * Registers customers by filling the fields of CadastroCliente and pressing its buttons on the
 * event thread. The stored pessoa row is then read back as one '|' joined string. The dialog is
 * built on first use in each test and reused by the later steps of that test, so its message label
 * and clienteCadastrado carry over between steps.
 */
package br.com.solravo.veloprevenda.visual;

import br.com.solravo.veloprevenda.BancoTeste;
import br.com.solravo.veloprevenda.geral.Global;
import br.com.solravo.veloprevenda.model.ElevaEmpresa;

import javax.swing.SwingUtilities;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;

/**
 * Client registration through the dialog's own fields and Salvar button. Needs the CEP/IBGE
 * stand-in (stubs/cep/iniciar.sh) and its JVM options.
 */
class CadastroClienteTest {

    private CadastroCliente tela;

    @BeforeAll
    static void banco() throws Exception {
        BancoTeste.preparar();
        Global.elevaEmpresa = new ElevaEmpresa();
        Global.elevaEmpresa.setElevaEmpresaId(1);
        Global.defEstadoSigla = "SP";
    }

    /**
     * Every step runs inside one invokeAndWait, so button handlers have finished when the test
     * reads the dialog. The test never calls setVisible, so no modal loop is involved.
     */
    private void naTela(Runnable passos) throws Exception {
        SwingUtilities.invokeAndWait(() -> {
            if (tela == null) {
                tela = new CadastroCliente(null, true);
            }
            passos.run();
        });
    }

    @Test
    void cadastraPessoaComCepConhecido() throws Exception {
        naTela(() -> {
            tela.txtNome.setText("JOAO TESTE");
            tela.txtCpfCnpj.setText("111.444.777-35");
            tela.txtCep.setText("01310-100");
            tela.txtCep.postActionEvent(); // Enter: fills the address
            tela.txtNumero.setText("1000");
            // Saving stores the client and keeps it in clienteCadastrado, whose id selects the row
            // checked below.
            tela.btnSalvar.doClick();
        });
        int id = tela.clienteCadastrado.getPessoaId();
        assertEquals("São Paulo", tela.clienteCadastrado.getMunicipio());
        // The CPF and CEP are stored without punctuation, and isTipo is 0 for a person against 1
        // for the company below.
        assertEquals("JOAO TESTE|0|11144477735|Avenida Paulista|1000|Bela Vista|São Paulo|3550308|SP|01310100",
                BancoTeste.consultar("SELECT CONCAT_WS('|', nomeRazaoSocial, isTipo, cpfCnpj, logradouro, numero, bairro,"
                        + " cidade, codigoIbge, estado, cep) FROM pessoa WHERE pessoaId = " + id));
    }

    @Test
    void cadastraEmpresa() throws Exception {
        naTela(() -> {
            // After the company option is chosen the document field takes a CNPJ, and the RG/IE
            // text is stored in cnhIe.
            tela.rbJuridica.doClick();
            tela.txtNome.setText("OFICINA TESTE LTDA");
            tela.txtCpfCnpj.setText("11.444.777/0001-61");
            tela.txtRgIe.setText("123456");
            tela.btnSalvar.doClick();
        });
        assertEquals("1|11444777000161|123456", BancoTeste.consultar("SELECT CONCAT_WS('|', isTipo, cpfCnpj, cnhIe)"
                + " FROM pessoa WHERE pessoaId = " + tela.clienteCadastrado.getPessoaId()));
    }

    @Test
    void recusaCpfInvalidoNomeVazioECepDesconhecido() throws Exception {
        // The row count is taken first to prove that none of the three refused attempts inserted a
        // client.
        String antes = BancoTeste.consultar("SELECT COUNT(*) FROM pessoa");
        naTela(() -> {
            tela.txtNome.setText("MARIA TESTE");
            // Only the last check digit differs from the valid CPF used above, which is enough to
            // fail validation.
            tela.txtCpfCnpj.setText("111.444.777-36");
            tela.btnSalvar.doClick();
        });
        assertEquals("CPF inválido.", tela.lblMensagem.getText());
        naTela(() -> {
            // A name of only spaces is refused, with the CPF empty here.
            tela.txtNome.setText(" ");
            tela.txtCpfCnpj.setText("");
            tela.btnSalvar.doClick();
        });
        assertEquals("Informe o nome.", tela.lblMensagem.getText());
        naTela(() -> {
            tela.txtCep.setText("99999-999");
            tela.txtCep.postActionEvent();
        });
        // The message shows the CEP without its hyphen.
        assertEquals("CEP 99999999 não encontrado.", tela.lblMensagem.getText());
        assertNull(tela.clienteCadastrado);
        assertEquals(antes, BancoTeste.consultar("SELECT COUNT(*) FROM pessoa"));
    }
}
