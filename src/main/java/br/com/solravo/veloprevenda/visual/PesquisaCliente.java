/*
 * Specializes the seller search dialog for people. The inherited dialog and table come from the
 * parent with four column headers, and the overrides supply the title, the query and each cell's
 * value. isTransportador drives both the title and the query, so it must be set before
 * abrePesquisa to get a consistent window. Each search runs against the company in
 * Global.idEmpresa.
 */
package br.com.solravo.veloprevenda.visual;

import br.com.solravo.veloprevenda.dao.PessoaDAO;
import br.com.solravo.veloprevenda.geral.Global;
import br.com.solravo.veloprevenda.model.Pessoa;

import java.util.List;

/**
 * Modal search for a client by name or code; with isTransportador set it lists the
 * suppliers that are carriers instead. Same dialog as the seller search.
 */
public class PesquisaCliente extends PesquisaVendedor {

    /**
     * Read by each search: true lists suppliers that are carriers, false clients.
     */
    public boolean isTransportador = false;

    public PesquisaCliente(java.awt.Frame parent, boolean modal) {
        super(parent, modal, "", new String[]{"Código", "Nome / Razão social", "CPF / CNPJ", "Endereço"});
        // Indexes follow the header array passed above: 2 is CPF / CNPJ and 3 is the address.
        dgPesquisa.getColumnModel().getColumn(2).setPreferredWidth(140);
        dgPesquisa.getColumnModel().getColumn(3).setPreferredWidth(300);
    }

    @Override
    public void abrePesquisa(String texto) {
        // Set on every open so that reusing one instance with a changed flag also updates the
        // title.
        lblTitulo.setText(isTransportador ? "Pesquisar transportador (nome ou código)" : "Pesquisar cliente (nome ou código)");
        super.abrePesquisa(texto);
    }

    @Override
    protected List<Pessoa> listar(String texto) {
        return PessoaDAO.pesquisaPessoa(texto, Global.idEmpresa, isTransportador);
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
                // The default branch serves column 3, the address, and any other index.
                return pessoa.getEnderecoDesc();
        }
    }
}
