/*
 * Searches marketplace intermediaries in the local database for a selection list. The single query
 * always starts with a fixed choice, id 0, meaning no intermediary. It then adds table rows whose
 * identificador or nomeMarketplace matches the search text, sorting principal rows first and then
 * by id. Each row becomes an IntermediadorMarketplace, and the list is empty, not null, on
 * failure.
 */
package br.com.solravo.veloprevenda.dao;

import br.com.solravo.veloprevenda.conf.ConexaoManager;
import br.com.solravo.veloprevenda.model.IntermediadorMarketplace;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.util.ArrayList;
import java.util.List;

public class IntermediadorMarketplaceDAO {
    
    public List<IntermediadorMarketplace> pesquisaListaIntermediadores(String strTexto, int elevaEmpresaId) {
        ResultSet rs = null;
	PreparedStatement ps = null;
	Connection con = null;
	List<IntermediadorMarketplace> ret = new ArrayList<>();
	
	try {
            // The WHERE applies only to the second SELECT, so the id 0 row appears for any search
            // text, while ORDER BY sorts the whole union. In MySQL's default mode || is a logical
            // OR.
            String strSql = "" +
                            "   SELECT " +
                            "     0 as intermediadorMarketplaceId, " +
                            "     '' as cnpj, " +
                            "     'Operação sem intermediador (em site ou plataforma própria)' as nomeMarketplace, " +
                            "     '' as identificador, " +
                            "     1 as isPrincipal " +
                            " UNION ALL " +
                            " SELECT " +
                            "      intermediadorMarketplaceId, " +
                            "     cnpj, " +
                            "     nomeMarketplace, " +
                            "     identificador, " +
                            "     isPrincipal " +
                            " FROM " +
                            "     intermediadorMarketplace im " +
                            " WHERE " +
                            "     im.identificador LIKE ? || im.nomeMarketplace LIKE ? " +
                            " ORDER BY " +
                            "     isPrincipal = 1 DESC, intermediadorMarketplaceId ";
            con =  ConexaoManager.getConnexaoLocal();
            ps = con.prepareStatement(strSql);
            // Spaces become wildcards, so "nota fiscal" becomes %nota%fiscal%, matching both words
            // in that order with anything between. A null strTexto throws, and the catch leaves
            // the list empty.
            ps.setString(1, "%" + strTexto.replaceAll(" ", "%") + "%");
            ps.setString(2, "%" + strTexto.replaceAll(" ", "%") + "%");
            rs  = ps.executeQuery();
            IntermediadorMarketplace intermediador = null;
            while(rs.next()) {
                intermediador = new IntermediadorMarketplace();
                intermediador.setIntermediadorMarketplaceId(rs.getInt("intermediadorMarketplaceId"));
                // isPrincipal is used only for sorting and is not copied to the object.
                intermediador.setCNPJ(rs.getString("cnpj"));
                intermediador.setNomeMarketplace(rs.getString("nomeMarketplace"));
                intermediador.setIdentificador(rs.getString("identificador"));
                ret.add(intermediador);
            }				
	} catch (Exception ex) {
            ex.printStackTrace();
	} finally{
            ConexaoManager.fechar(ps, rs, con);
	}
	return ret;
    }    
}
