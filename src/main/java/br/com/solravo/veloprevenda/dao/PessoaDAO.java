/*
 * Reads and writes people and sellers in the local database for the sale flow. It searches
 * customers or suppliers by a name or id fragment, loads one customer for a sale, lists active
 * users who hold seller permission 6 for the company, inserts a new customer, and reads a person's
 * classification along with a sale-blocking count. Company context comes from shared state in
 * Global: idEmpresa, elevaEmpresa and the isSempreSolicitarVendedor flag. Each method opens its
 * own connection and closes it in finally. On a caught exception, each method prints the error and
 * returns whatever it has built so far (a partial list, an empty Pessoa, null or false) instead of
 * throwing.
 */
package br.com.solravo.veloprevenda.dao;

import br.com.solravo.veloprevenda.conf.ConexaoManager;
import br.com.solravo.veloprevenda.geral.Global;
import br.com.solravo.veloprevenda.log.VeloLog;
import br.com.solravo.veloprevenda.model.Pessoa;
import br.com.solravo.veloprevenda.model.PessoaClassificacao;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;

public class PessoaDAO {
    /**
     * Turns a birth or founding date into a yyyy-MM-dd string for the dataNascimentoFundacao
     * column in gravarCliente.
     */
    private static DateFormat gravaData = new SimpleDateFormat("yyyy-MM-dd");

    /**
     * Same search with isFornecedor false, so only rows with isCliente = 1 can match.
     */
    public static List<Pessoa> pesquisaClientes(String strTexto, int elevaEmpresaId) {
        return pesquisaPessoa(strTexto, elevaEmpresaId, false);
    }


    /**
     * Matches the text against both the name and the pessoaId, then filters either on customers or
     * on rows that are both supplier and transport. The IFNULL wrappers turn NULL columns into
     * empty strings, so the text setters receive "" rather than null for missing data. Each row
     * becomes a new Pessoa, and the rows keep the order the database returns, because the query
     * has no ORDER BY.
     */
    public static List<Pessoa> pesquisaPessoa(String strTexto, int elevaEmpresaId, boolean isFornecedor) {
        ResultSet rs = null;
        PreparedStatement pst = null;
        Connection con = null;

        List<Pessoa> ret = new ArrayList<>();

        try {
            String strSql = "   SELECT " +
                    "             p.pessoaId, " +
                    "             IFNULL(p.nomeRazaoSocial,'') as nomeRazaoSocial, " +
                    "             IFNULL(p.apelidoFantasia,'') as apelidoFantasia, " +
                    "             IFNULL(p.cpfCnpj,'') as cpfCnpj, \t    \t\tprodutoTabelaPreco,  " +
                    "\t\t" +
                    "    IFNULL(email,'') AS email,     " +
                    "\t\t" +
                    "IFNULL(telefone,'') AS telefone,     " +
                    "\t\t" +
                    "IFNULL(pessoaEnderecoId,'') AS pessoaEnderecoId,     " +
                    "\t\t" +
                    "IFNULL(logradouro,'') AS logradouro,      " +
                    "\t\t" +
                    "IFNULL(numero,'') AS numero,      " +
                    "\t\t" +
                    "IFNULL(bairro,'') AS bairro,      " +
                    "\t\t" +
                    "IFNULL(cidade,'') AS cidade,      " +
                    "\t\t" +
                    "IFNULL(codigoIbge,'') AS codigoIbge,      " +
                    "\t\t" +
                    "IFNULL(estado,'') AS estado,      " +
                    "\t\t" +
                    "IFNULL(cep,'') AS cep,      " +
                    "\t\t" +
                    "IFNULL(pais,'') AS pais,      " +
                    "\t\t" +
                    "IFNULL(codigoIbgePais,'') AS codigoIbgePais,      " +
                    "\t\t" +
                    "IFNULL(complemento,'') AS complemento,      " +
                    "\t\t" +
                    "IFNULL(referencia,'') AS referencia, " +
                    "             p.isTipo, " +
                    "             p.produtoTabelaPrecoId, " +
                    "            IFNULL(p.cnhIe,'') AS cnhIe, " +
                    "             IFNULL(CONCAT(p.logradouro,', ',p.bairro,', ',p.cidade,'/',p.estado),'') AS enderecoDesc " +
                    "         FROM " +
                    "             pessoa p " +
                    "         WHERE " +
                    "             (p.nomeRazaoSocial LIKE ? OR p.pessoaId LIKE ?) " +
                    "         AND " + (isFornecedor ? " p.isFornecedor = 1 AND p.isTransporte = 1 " : " p.isCliente = 1 ");

            con = ConexaoManager.getConnexaoLocal();
            pst = con.prepareStatement(strSql);
            // Spaces become SQL wildcards, so the words must appear in order with anything between
            // them. For example, "ana sil" becomes "%ana%sil%" and matches "Ana Maria Silva". The
            // same pattern goes to the pessoaId LIKE, so typing digits also finds ids that contain
            // them.
            pst.setString(1, "%" + strTexto.replaceAll(" ", "%") + "%");
            pst.setString(2, "%" + strTexto.replaceAll(" ", "%") + "%");
            System.out.println(pst);
            rs = pst.executeQuery();

            Pessoa tmpPes = null;
            while (rs.next()) {
                tmpPes = new Pessoa();
                tmpPes.setPessoaId(rs.getInt("pessoaId"));
                tmpPes.setNomeRazaoSocial(rs.getString("nomeRazaoSocial"));
                tmpPes.setApelidoFantasia(rs.getString("apelidoFantasia"));
                tmpPes.setCpfCnpj(rs.getString("cpfCnpj"));
                tmpPes.setTelefone(rs.getString("telefone"));
                tmpPes.setCnhIe(rs.getString("cnhIe"));
                tmpPes.setLogradouro(rs.getString("logradouro"));
                tmpPes.setBairro(rs.getString("bairro"));
                tmpPes.setMunicipio(rs.getString("cidade"));
                tmpPes.setEstado(rs.getString("estado"));
                tmpPes.setCep(rs.getString("cep"));
                tmpPes.setNumero(rs.getString("numero"));
                tmpPes.setPais(rs.getString("pais"));
                tmpPes.setCodIbgePais(rs.getString("codigoIbgePais"));
                tmpPes.setMunicipioCod(rs.getString("codigoIbge"));
                tmpPes.setComplemento(rs.getString("complemento"));
                tmpPes.setReferencia(rs.getString("referencia"));
                tmpPes.setPessoaEnderecoId(rs.getInt("pessoaEnderecoId"));
                tmpPes.setProdutoTabelaPrecoId(rs.getInt("produtoTabelaPrecoId"));
                tmpPes.setEnderecoDesc(rs.getString("enderecoDesc"));
                tmpPes.setIsTipo(rs.getInt("isTipo"));
                ret.add(tmpPes);
            }
        } catch (Exception ex) {
            ex.printStackTrace();
            return ret;
        } finally {
            ConexaoManager.fechar(pst, rs, con);
        }
        return ret;
    }

    /**
     * Returns a new, empty Pessoa (never null) when no customer has that id, when the person is
     * not flagged isCliente, or when an error occurs. Unlike the search, it does not map telefone
     * or cnhIe, and it does not select cnhIe.
     */
    public static Pessoa carregaClienteVenda(int pessoaId) {
        ResultSet rs = null;
        PreparedStatement pst = null;
        Connection con = null;
        Pessoa ret = new Pessoa();

        try {
            String strSql = "   SELECT " +
                    "             p.pessoaId, " +
                    "             IFNULL(p.nomeRazaoSocial,'') as nomeRazaoSocial, " +
                    "             IFNULL(p.apelidoFantasia,'') as apelidoFantasia, " +
                    "             IFNULL(p.cpfCnpj,'') as cpfCnpj, \t    \t\tprodutoTabelaPreco,  " +
                    "\t\t" +
                    "    IFNULL(email,'') AS email,     " +
                    "\t\t" +
                    "IFNULL(telefone,'') AS telefone,     " +
                    "\t\t" +
                    "IFNULL(pessoaEnderecoId,'') AS pessoaEnderecoId,     " +
                    "\t\t" +
                    "IFNULL(logradouro,'') AS logradouro,      " +
                    "\t\t" +
                    "IFNULL(numero,'') AS numero,      " +
                    "\t\t" +
                    "IFNULL(bairro,'') AS bairro,      " +
                    "\t\t" +
                    "IFNULL(cidade,'') AS cidade,      " +
                    "\t\t" +
                    "IFNULL(codigoIbge,'') AS codigoIbge,      " +
                    "\t\t" +
                    "IFNULL(estado,'') AS estado,      " +
                    "\t\t" +
                    "IFNULL(cep,'') AS cep,      " +
                    "\t\t" +
                    "IFNULL(pais,'') AS pais,      " +
                    "\t\t" +
                    "IFNULL(codigoIbgePais,'') AS codigoIbgePais,      " +
                    "\t\t" +
                    "IFNULL(complemento,'') AS complemento,      " +
                    "\t\t" +
                    "IFNULL(referencia,'') AS referencia, " +
                    "             p.isTipo, " +
                    "             p.produtoTabelaPrecoId, " +
                    "             IFNULL(CONCAT(p.logradouro,', ',p.bairro,', ',p.cidade,'/',p.estado),'') AS enderecoDesc " +
                    "         FROM " +
                    "             pessoa p " +
                    "         WHERE " +
                    "             p.pessoaId =? " +
                    "         AND " +
                    "             p.isCliente = 1 ";

            con = ConexaoManager.getConnexaoLocal();
            pst = con.prepareStatement(strSql);
            pst.setInt(1, pessoaId);
            System.out.println(pst);
            rs = pst.executeQuery();


            // Only the first row is read; pessoaId is expected to identify a single person.
            if (rs.next()) {
                ret = new Pessoa();
                ret.setPessoaId(rs.getInt("pessoaId"));
                ret.setNomeRazaoSocial(rs.getString("nomeRazaoSocial"));
                ret.setApelidoFantasia(rs.getString("apelidoFantasia"));
                ret.setCpfCnpj(rs.getString("cpfCnpj"));
                ret.setLogradouro(rs.getString("logradouro"));
                ret.setBairro(rs.getString("bairro"));
                ret.setMunicipio(rs.getString("cidade"));
                ret.setEstado(rs.getString("estado"));
                ret.setCep(rs.getString("cep"));
                ret.setNumero(rs.getString("numero"));
                ret.setPais(rs.getString("pais"));
                ret.setCodIbgePais(rs.getString("codigoIbgePais"));
                ret.setMunicipioCod(rs.getString("codigoIbge"));
                ret.setComplemento(rs.getString("complemento"));
                ret.setReferencia(rs.getString("referencia"));
                ret.setPessoaEnderecoId(rs.getInt("pessoaEnderecoId"));
                ret.setProdutoTabelaPrecoId(rs.getInt("produtoTabelaPrecoId"));
                ret.setEnderecoDesc(rs.getString("enderecoDesc"));
                ret.setIsTipo(rs.getInt("isTipo"));
            }
        } catch (Exception ex) {
            ex.printStackTrace();
            return ret;
        } finally {
            ConexaoManager.fechar(pst, rs, con);
        }
        return ret;
    }

    /**
     * Lists active users with permission 6 and a valor above 0 for the company in
     * Global.idEmpresa, sorted by name. Each user is carried as a Pessoa, with the user id in
     * pessoaId and the user name in nomeRazaoSocial. The list always starts with the blank entry,
     * so it holds at least one element even when nothing matches or the query fails.
     */
    public static List<Pessoa> pesquisaVendedores(String strTexto, int elevaEmpresaId) {

        ResultSet rs = null;
        PreparedStatement pst = null;
        Connection con = null;

        List<Pessoa> ret = new ArrayList<>();

        try {
            String strSql = "   SELECT " +
                    "      eu.elevaUsuarioId " +
                    "    ,eu.nomeUsuario " +
                    " FROM " +
                    "     elevausuario eu " +
                    " INNER JOIN " +
                    "     elevausuariopermissaoempresa eupe ON eupe.elevaUsuarioId = eu.elevaUsuarioId " +
                    " WHERE " +
                    "     eu.isAtivo = 1 " +
                    " AND " +
                    "     eupe.elevaUsuarioPermissaoId = 6 " +
                    " AND " +
                    "     eupe.valor > 0 " +
                    " AND " +
                    "     eu.nomeUsuario LIKE ? " +
                    " AND " +
                    "     eupe.elevaEmpresaId = ? " +
                    " ORDER BY " +
                    "     eu.nomeUsuario ";
            con = ConexaoManager.getConnexaoLocal();
            pst = con.prepareStatement(strSql);
            // Same space-to-wildcard pattern as the customer search, applied to the user name
            // only.
            pst.setString(1, "%" + strTexto.replaceAll(" ", "%") + "%");
            pst.setInt(2, Global.idEmpresa);
            rs = pst.executeQuery();

            // Primeira opção em branco (sem vendedor)
            Pessoa tmpPes = new Pessoa();
            tmpPes.setPessoaId(0);
            tmpPes.setNomeRazaoSocial("");
            ret.add(tmpPes);
            while (rs.next()) {
                tmpPes = new Pessoa();
                tmpPes.setPessoaId(rs.getInt("elevaUsuarioId"));
                tmpPes.setNomeRazaoSocial(rs.getString("nomeUsuario"));
                ret.add(tmpPes);
            }
        } catch (Exception ex) {
            ex.printStackTrace();
            return ret;
        } finally {
            ConexaoManager.fechar(pst, rs, con);
        }
        return ret;
    }

    /**
     * Like pesquisaVendedores, but the user must also be linked to the company through
     * elevausuarioempresa. The company id comes from Global.elevaEmpresa and is bound to both
     * company filters (parameters 2 and 3). The optional "no seller" row is produced by the SQL
     * itself rather than added in Java.
     */
    public static List<Pessoa> pesquisaListaVendedores(String strTexto, int elevaEmpresaId) {
        ResultSet rs = null;
        PreparedStatement ps = null;
        Connection con = null;

        List<Pessoa> ret = new ArrayList<>();

        try {
            // When Global.isSempreSolicitarVendedor is true, the UNION ALL prefix is left out, so
            // no id 0 "(SEM VENDEDOR)" entry exists and a real seller must be picked. Otherwise,
            // sorting by elevaUsuarioId places that 0 row ahead of any positive user id.
            String strSql = "  " +
                    (Global.isSempreSolicitarVendedor ? "" : "SELECT " +
                            "     0 as elevaUsuarioId," +
                            "     '(SEM VENDEDOR)' as nomeUsuario " +
                            " UNION ALL ") +
                    " SELECT " +
                    "      eu.elevaUsuarioId " +
                    "    ,eu.nomeUsuario " +
                    " FROM " +
                    "     elevausuario eu " +
                    " INNER JOIN " +
                    "     elevausuarioempresa eue ON eue.elevaUsuarioId = eu.elevaUsuarioId " +
                    "  INNER JOIN " +
                    "     elevausuariopermissaoempresa eupe ON eupe.elevaUsuarioId = eu.elevaUsuarioId " +
                    " WHERE " +
                    "     eu.isAtivo = 1 " +
                    " AND " +
                    "     eupe.elevaUsuarioPermissaoId = 6 " +
                    " AND " +
                    "     eupe.valor > 0 " +
                    " AND " +
                    "     eu.nomeUsuario LIKE ? " +
                    " AND " +
                    "     eue.elevaEmpresaId = ? " +
                    " AND " +
                    "     eupe.elevaEmpresaId = ? " +
                    " ORDER BY " +
                    "     elevaUsuarioId ";
            con = ConexaoManager.getConnexaoLocal();
            ps = con.prepareStatement(strSql);
            ps.setString(1, "%" + strTexto.replaceAll(" ", "%") + "%");
            ps.setInt(2, Global.elevaEmpresa.getElevaEmpresaId());
            ps.setInt(3, Global.elevaEmpresa.getElevaEmpresaId());

            VeloLog.logSql(ps);

            rs = ps.executeQuery();

            Pessoa tmpPes = null;
            while (rs.next()) {
                tmpPes = new Pessoa();

                tmpPes.setPessoaId(rs.getInt("elevaUsuarioId"));
                tmpPes.setNomeRazaoSocial(rs.getString("nomeUsuario"));

                ret.add(tmpPes);
            }
        } catch (Exception ex) {
            ex.printStackTrace();
            return ret;
        } finally {
            ConexaoManager.fechar(ps, rs, con);
        }
        return ret;
    }

    /**
     * Inserts a customer row. The caller supplies pessoaId and pessoaEnderecoId; dataCadastro and
     * horaCadastro come from the database's CURDATE() and CURTIME(). The method returns true on
     * success and false only on a SQLException.
     */
    public static boolean gravarCliente(Pessoa pessoa) {
        Connection con = null;
        PreparedStatement ps = null;

        String cpfCnpjFormatado = pessoa.getCpfCnpj();
        // Strips "-", "." and "/" from the document number, so "12.345.678/0001-90" becomes
        // "12345678000190"; this copy is what gets stored. A null cpfCnpj throws a
        // NullPointerException here, before the try, and that exception reaches the caller.
        cpfCnpjFormatado = cpfCnpjFormatado.replaceAll("-", "").replaceAll("\\.", "").replaceAll("/", "");

        String strSql = " INSERT INTO pessoa( " +
                "\t\tpessoaId, " +
                "            nomeRazaoSocial, " +
                "            apelidoFantasia, " +
                "            isTipo, " +
                "            cpfCnpj, " +
                "            rgIm, " +
                "            cnhIe, " +
                "            dataCadastro, " +
                "            horaCadastro, " +
                "            dataNascimentoFundacao, " +
                "            elevaEmpresaAtualizacaoId, " +
                "            elevaEmpresaId, " +
                "            isCliente, " +
                "            produtoTabelaPrecoId, " +
                "            produtoTabelaPreco, " +
                "            isIsentoIe, " +
                "            logradouro, " +
                "            numero, " +
                "            complemento, " +
                "            codigoIbge, " +
                "            bairro, " +
                "            cidade, " +
                "            cep, " +
                "            referencia, " +
                "            pais, " +
                "            estado, " +
                "            codigoIbgePais, " +
                "            pessoaEnderecoId) " +
                "        VALUES ( " +
                "            ?,?,?,?,?,?,?,CURDATE(),CURTIME(),?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
        try {
            con = ConexaoManager.getConnexaoLocal();
            ps = con.prepareStatement(strSql);
            // These calls also rewrite the caller's Pessoa, removing "-" and "." (but not "/")
            // from its own cpfCnpj.
            pessoa.setCpfCnpj(pessoa.getCpfCnpj().replace("-", ""));
            pessoa.setCpfCnpj(pessoa.getCpfCnpj().replace("-", ""));
            pessoa.setCpfCnpj(pessoa.getCpfCnpj().replace(".", ""));
            ps.setInt(1, pessoa.getPessoaId());
            ps.setString(2, pessoa.getNomeRazaoSocial() != null ? pessoa.getNomeRazaoSocial() : "");
            ps.setString(3, pessoa.getApelidoFantasia() != null ? pessoa.getApelidoFantasia() : "");
            ps.setInt(4, pessoa.getIsTipo());
            ps.setString(5, cpfCnpjFormatado != null ? cpfCnpjFormatado : "");
            ps.setString(6, pessoa.getRgIm() != null ? pessoa.getRgIm() : "");
            ps.setString(7, pessoa.getCnhIe() != null ? pessoa.getCnhIe() : "");
            // Without a date, the literal "0000-00-00" is sent as the date value.
            ps.setString(8, pessoa.getDataNascimento() != null ? gravaData.format(pessoa.getDataNascimento()) : "0000-00-00"); // dataNascimentoFundacao
            // The same company id fills both the updating-company and owning-company columns.
            ps.setInt(9, Global.elevaEmpresa.getElevaEmpresaId()); // elevaEmpresaAtualizacaoId,
            ps.setInt(10, Global.elevaEmpresa.getElevaEmpresaId()); // elevaEmpresaId,
            // Fixed values: the row is flagged as a customer, has no price table (id 0 and empty
            // name) and is not IE-exempt.
            ps.setInt(11, 1); // isCliente
            ps.setInt(12, 0); // produtoTabelaPrecoId,
            ps.setString(13, ""); // produtoTabelaPreco,
            ps.setInt(14, 0); // isIsentoIe,
            // getEndereco() must not be null: every address parameter dereferences it, and the
            // resulting NullPointerException is not a SQLException, so it leaves the method after
            // finally runs. A null field inside the address falls back to "" or 0.
            ps.setString(15, pessoa.getEndereco().getLogradouro() != null ? pessoa.getEndereco().getLogradouro() : ""); // logradouro,
            ps.setString(16, pessoa.getEndereco().getNumero() != null ? pessoa.getEndereco().getNumero() : ""); // numero,
            ps.setString(17, pessoa.getEndereco().getComplemento() != null ? pessoa.getEndereco().getComplemento() : ""); // complemento,
            // The municipality object supplies both the IBGE code (parameter 18) and, through
            // toString(), the city text (parameter 20). In the same way, the country supplies
            // parameters 23 and 25, and the state's toString() supplies parameter 24.
            ps.setInt(18, pessoa.getEndereco().getMunicipio() != null ? pessoa.getEndereco().getMunicipio().getMunicipioCodigoIbge() : 0); // codigoIbge,
            ps.setString(19, pessoa.getEndereco().getBairro() != null ? pessoa.getEndereco().getBairro() : ""); // bairro,
            ps.setString(20, pessoa.getEndereco().getMunicipio() != null ? pessoa.getEndereco().getMunicipio().toString() : ""); // cidade,
            ps.setString(21, pessoa.getEndereco().getCep() != null ? pessoa.getEndereco().getCep() : ""); // cep,
            ps.setString(22, pessoa.getEndereco().getReferencia() != null ? pessoa.getEndereco().getReferencia() : ""); // referencia,
            ps.setString(23, pessoa.getEndereco().getPais() != null ? pessoa.getEndereco().getPais().toString() : ""); // pais,
            ps.setString(24, pessoa.getEndereco().getEstado() != null ? pessoa.getEndereco().getEstado().toString() : ""); // estado,
            ps.setInt(25, pessoa.getEndereco().getPais() != null ? pessoa.getEndereco().getPais().getCodigoIbgePais() : 0); // codigoIbgePais
            ps.setInt(26, pessoa.getPessoaEnderecoId()); // pessoaEnderecoId
            System.out.println("ps" + ps);
            VeloLog.logSql(ps);
            ps.executeUpdate();
        } catch (SQLException e) {
            e.printStackTrace();
            return false;
        } finally {
            ConexaoManager.fechar(ps, con);
        }

        return true;
    }

    /**
     * Returns null when the person does not exist, has no classification (the INNER JOIN drops the
     * row) or the query fails. The totalRegistros column encodes the blocking rule. When
     * isBloquearVendas is 0 it is 0, and when it is 2 it is always 1. Any other value counts this
     * person's contaParcela rows whose due date is at least numDiasBloquearVendas days before
     * today. For example, with 30 days, any parcel due 30 or more days ago is counted. The count
     * ignores payment status because the query has no such filter.
     */
    public static PessoaClassificacao pesquisaPessoaClassificacaoById(int pessoaId) {

        Connection con = null;
        PreparedStatement ps = null;
        ResultSet rs = null;

        // pessoaId is written into the subquery text as a number, while the outer WHERE binds it
        // as parameter 1, the only placeholder. Both must refer to the same person, so any change
        // to how the id is passed has to touch both.
        String strSql = " SELECT " +
                "    p.pessoaClassificacaoId, " +
                "     pc.numDiasBloquearVendas, " +
                "     pc.isBloquearVendas, " +
                "    pc.pessoaClassificacao, " +
                "    IF(pc.isBloquearVendas = 0,0,IF(pc.isBloquearVendas = 2, 1, (SELECT COUNT(contaParcelaUnicoId) FROM contaParcela cp WHERE pessoaId = " + pessoaId + " AND cp.dataVencimento <= DATE_SUB(CURDATE(), INTERVAL + pc.numDiasBloquearVendas DAY)))) AS totalRegistros " +
                " FROM " +
                "     pessoa p " +
                " INNER JOIN " +
                "     pessoaclassificacao pc ON p.pessoaClassificacaoId = pc.pessoaClassificacaoId " +
                " WHERE " +
                "\tp.pessoaId = ? ";

        PessoaClassificacao pessoaClassificacao = null;
        try {
            con = ConexaoManager.getConnexaoLocal();
            ps = con.prepareStatement(strSql);
            ps.setInt(1, pessoaId);
            rs = ps.executeQuery();

            if (rs.next()) {
                pessoaClassificacao = new PessoaClassificacao();
                pessoaClassificacao.setPessoaClassificacaoId(rs.getInt("pessoaClassificacaoId"));
                pessoaClassificacao.setIsBloquearVendas(rs.getInt("isBloquearVendas"));
                pessoaClassificacao.setPessoaClassificacao(rs.getString("pessoaClassificacao"));
                pessoaClassificacao.setNumDiasBloquearVendas(rs.getInt("numDiasBloquearVendas"));
                pessoaClassificacao.setTotalRegistros(rs.getInt("totalRegistros"));
            }
        } catch (SQLException e) {
            VeloLog.logErro("Erro ao listar pessoaclassificacao");
            e.printStackTrace();
            return pessoaClassificacao;
        } finally {
            ConexaoManager.fechar(ps, rs, con);
        }
        return pessoaClassificacao;
    }

    /**
     * Loads a single user as a Pessoa, mapped the same way as the seller lists. The Pessoa is
     * created before the query, so an unknown id or an error returns an empty Pessoa, never null.
     * If several rows came back, the loop would leave the values of the last one.
     */
    public static Pessoa selecionaUsuarioAsVendedor(int elevaUsuarioId) {
        ResultSet rs = null;
        PreparedStatement ps = null;
        Connection con = null;

        Pessoa tmpPes = new Pessoa();

        try {
            String strSql = "   SELECT " +
                    "      eu.elevaUsuarioId " +
                    "    ,eu.nomeUsuario " +
                    " FROM " +
                    "     elevausuario eu " +
                    " WHERE " +
                    "     eu.elevaUsuarioId = ? ";

            con = ConexaoManager.getConnexaoLocal();
            ps = con.prepareStatement(strSql);
            ps.setInt(1, elevaUsuarioId);
            rs = ps.executeQuery();

            while (rs.next()) {
                tmpPes.setPessoaId(rs.getInt("elevaUsuarioId"));
                tmpPes.setNomeRazaoSocial(rs.getString("nomeUsuario"));
            }
        } catch (Exception ex) {
            ex.printStackTrace();
            return tmpPes;
        } finally {
            ConexaoManager.fechar(ps, rs, con);
        }
        return tmpPes;
    }

}
