package br.com.solravo.veloprevenda.visual;

import br.com.solravo.veloprevenda.dao.PessoaDAO;
import br.com.solravo.veloprevenda.geral.Global;
import br.com.solravo.veloprevenda.model.Pessoa;

import java.util.ArrayList;
import java.util.List;

/**
 * Modal search for a client by name, code or CPF/CNPJ; with isTransportador set it lists the
 * suppliers that are carriers instead. Same dialog as the seller search.
 */
public class PesquisaCliente extends PesquisaVendedor {

    /**
     * Read by each search: true lists suppliers that are carriers, false clients.
     */
    public boolean isTransportador = false;

    public PesquisaCliente(java.awt.Frame parent, boolean modal) {
        super(parent, modal, "", new String[]{"Código", "Nome / Razão social", "CPF / CNPJ", "Endereço"});
        dgPesquisa.getColumnModel().getColumn(2).setPreferredWidth(140);
        dgPesquisa.getColumnModel().getColumn(3).setPreferredWidth(300);
    }

    @Override
    public void abrePesquisa(String texto) {
        lblTitulo.setText(isTransportador ? "Pesquisar transportador (nome ou código)" : "Pesquisar cliente (nome, código ou CPF/CNPJ)");
        super.abrePesquisa(texto);
    }

    /**
     * The DAO matches name and code only. Text made of digits (dots, dashes and slashes ignored)
     * is also looked for in the CPF/CNPJ, over the whole list.
     */
    @Override
    protected List<Pessoa> listar(String texto) {
        String digitos = texto.replaceAll("[./\\- ]", "");
        if (!digitos.matches("[0-9]+")) {
            return PessoaDAO.pesquisaPessoa(texto, Global.idEmpresa, isTransportador);
        }
        List<Pessoa> ret = new ArrayList<>();
        for (Pessoa pessoa : PessoaDAO.pesquisaPessoa("", Global.idEmpresa, isTransportador)) {
            if (pessoa.getCpfCnpj().replaceAll("[^0-9]", "").contains(digitos) || String.valueOf(pessoa.getPessoaId()).contains(digitos)
                    || pessoa.getNomeRazaoSocial().contains(texto)) {
                ret.add(pessoa);
            }
        }
        return ret;
    }

    @Override
    protected Object valorColuna(Pessoa pessoa, int coluna) {
        switch (coluna) {
            case 0:
                return pessoa.getPessoaId();
            case 1:
                return pessoa.getNomeRazaoSocial();
            case 2:
                return pessoa.getCpfCnpj();
            default:
                return pessoa.getEnderecoDesc();
        }
    }
}
