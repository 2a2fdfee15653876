/*
 * Reads configuration parameters from the local database into static fields of Global, and
 * downloads the logo images that some of them name. carregaParametrosEmpresa merges default values
 * with the values stored for company Global.idEmpresa and needs Global.elevaEmpresa to be set.
 * carregaParametros reads default values only and, for parameter 83, needs
 * Global.usuarioConectado. Both borrow a pooled connection from ConexaoManager and close it in
 * finally. downloadImagemUrl fetches a URL over HTTP and writes the body to a file named from the
 * Content-Disposition header or from the URL.
 */
package br.com.solravo.veloprevenda.dao;

import br.com.solravo.veloprevenda.conf.ConexaoManager;
import br.com.solravo.veloprevenda.geral.Global;
import br.com.solravo.veloprevenda.log.VeloLog;

import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;

public class ElevaEmpresaDAO {
    
    /**
     * Copy chunk size in bytes for downloadImagemUrl.
     */
    private static final int BUFFER_SIZE = 4096;
    
    public ElevaEmpresaDAO() throws SQLException, Exception {
        
    }
    
    public static void carregaParametrosEmpresa() {
        Connection con = null;
        PreparedStatement ps = null;
        ResultSet rs = null;
        
        try {
            // The company filter sits in the ON clause, so every default row survives the LEFT
            // JOIN and IFNULL picks the company value when one exists; e.g. default valor 6 with
            // company valor 7 gives 7, and no company row gives 6.
            String strSql = "" +
                            "SELECT " +
                            "     IFNULL(epe.elevaParametroId,ep.elevaParametroId) as elevaParametroId, " +
                            "     IFNULL(epe.valor,ep.valor) as valor " +
                            " FROM " +
                            "     elevaParametro ep " +
                            " LEFT JOIN elevaParametroEmpresa epe ON epe.elevaParametroId = ep.elevaParametroId AND epe.elevaEmpresaId = ? " + 
                            
                            "";
            con = ConexaoManager.getConnexaoLocal();
            ps = con.prepareStatement(strSql);
            ps.setInt(1, Global.idEmpresa);
            rs = ps.executeQuery();
            while (rs.next()) {
                // Each parameter id maps to one setting, and ids not listed are ignored. A valor
                // that getInt cannot convert throws to the outer catch and ends the loop, except
                // in cases 87, 88 and 99, which catch it locally.
                switch(rs.getInt("elevaParametroId")){
                    case 17:
                        Global.pesoPreco = rs.getInt("valor");
                        break;
                    case 18:
                        Global.numDigitoProduto = rs.getInt("valor");
                        // The two digit counts always sum to 11; e.g. numDigitoProduto 5 gives
                        // numDigitoPrecoPeso 6.
                        Global.numDigitoPrecoPeso = 11 - Global.numDigitoProduto;
                        break;
                    case 12:
                        // Only exactly 1 turns a flag on; a null valor reads as 0 and gives false.
                        Global.permiteVendaSemEstoque = (rs.getInt("valor") == 1);
                        break;
                    case 21:
                        Global.isPassarQtdListagem = (rs.getInt("valor") == 1);
                        break;
                    case 22:
                        Global.isPassarQtdBarras = (rs.getInt("valor") == 1);
                        break;
                    case 23:
                        Global.isPassarPrecoListagem = (rs.getInt("valor") == 1);
                        break;
                    case 24:
                        Global.isPassarPrecoBarras = (rs.getInt("valor") == 1);
                        break;
                    case 40:
                        // Global.elevaEmpresa must already exist, or the NullPointerException ends
                        // the loop in the outer catch.
                        Global.elevaEmpresa.setTokenNFCe(rs.getString("valor"));
                        break;
                    case 41:
                        Global.elevaEmpresa.setTokenId(rs.getString("valor"));
                        break;
                    case 37:
                        Global.produtoEstoqueId = rs.getInt("valor");					
                        break;
                    case 85:
                        try{
                            Global.urlLogoImpressaoCupom = rs.getString("valor");
                            // A null valor makes equalsIgnoreCase throw, and the catch turns that
                            // into an empty URL; an empty URL skips the download.
                            if(!Global.urlLogoImpressaoCupom.equalsIgnoreCase("")){
                                Global.logoImpressaoCupom = downloadImagemUrl(Global.urlLogoImpressaoCupom);                            
                                
                                // If the download yields no name, the last URL segment is used
                                // instead, e.g. .../img/logo.png gives logo.png.
                                if(Global.logoImpressaoCupom.equalsIgnoreCase(""))
                                    Global.logoImpressaoCupom = Global.urlLogoImpressaoCupom.substring(Global.urlLogoImpressaoCupom.lastIndexOf("/")+1, Global.urlLogoImpressaoCupom.length());
                            }
                        }catch(Exception ex){
                            Global.urlLogoImpressaoCupom = "";
                        }
                        break;
                    case 86:
                        try{
                            Global.urlLogoImpressaoA4 = rs.getString("valor");
                            if(!Global.urlLogoImpressaoA4.equalsIgnoreCase("")){
                                Global.logoImpressaoA4 = downloadImagemUrl(Global.urlLogoImpressaoA4);                            
                                                        
                                if(Global.logoImpressaoA4.equalsIgnoreCase(""))
                                    Global.logoImpressaoA4 = Global.urlLogoImpressaoA4.substring(Global.urlLogoImpressaoA4.lastIndexOf("/")+1, Global.urlLogoImpressaoA4.length());                            
                            }
                        }catch(Exception ex){
                            Global.urlLogoImpressaoA4 = "";
                        }
                        break;
                    case 87:
                        try {
                            // getInt reads a null valor as 0, the same value the catch sets.
                            Global.posicaoLogoImpressaoCupom = rs.getInt("valor");
                        } catch (Exception ex) { 
                            Global.posicaoLogoImpressaoCupom = 0;
                        }
                        break;
                    case 88:
                        try {
                            Global.posicaoLogoImpressaoA4 = rs.getInt("valor");
                        } catch (Exception ex) { 
                            Global.posicaoLogoImpressaoA4 = 0;
                        }
                        break;
                    case 99:
                        try{
                            Global.isParametroEstoqueSeparado = (rs.getInt("valor") == 1);
                        }catch(Exception ex){
                            Global.isParametroEstoqueSeparado = false;
                        }
                        break;    
                    default:
                        break;
                }
             }
        } catch (Exception e) {
            e.printStackTrace();
        } finally{
            // Runs on success and failure alike, returning the connection to the pool.
            ConexaoManager.fechar(ps, rs, con);
        }
        return;
    }    
    
    public static void carregaParametros(){
        Connection con = null;
        PreparedStatement ps = null;
        ResultSet rs = null;
        
        try {
            // Reads default values only; per-company rows are not consulted here.
            String strSql = "SELECT * FROM elevaParametro";
            con = ConexaoManager.getConnexaoLocal();
            ps = con.prepareStatement(strSql);
            rs = ps.executeQuery();
            while (rs.next()) {
                switch(rs.getInt("elevaParametroId")){
                    // Only the first character is kept, e.g. valor "2" gives '2'; a null or empty
                    // valor leaves digitoBalanca unchanged.
                    case 16:
                        //leitura balança (digito identificador preço)
                        if (rs.getString("valor") != null && !rs.getString("valor").isEmpty())
                            Global.digitoBalanca  = rs.getString("valor").charAt(0);
                        break;      
                    case 76:
                        Global.isImagemProdutos = rs.getInt("valor") == 1;
                        break;  
                    case 78:
                        Global.isSempreSolicitarCliente = rs.getInt("valor") == 1;
                        break;  
                    case 79:
                        Global.isSempreSolicitarVendedor = rs.getInt("valor") == 1;
                        break;  
                    case 98:
                        // Stored as the raw integer, not reduced to a boolean like the
                        // neighbouring cases.
                        Global.isImprimirDescontoItensPedido = rs.getInt("valor");
                        break;
                    case 83:
                        try{
                            // Depends on Global.usuarioConectado being set. If the lookup throws,
                            // the flag becomes false and Global.usuarioVendedor keeps its previous
                            // value.
                            Global.isUsuarioAsVendedor = rs.getInt("valor") == 1;
                            if(Global.isUsuarioAsVendedor){
                                Global.usuarioVendedor = PessoaDAO.selecionaUsuarioAsVendedor(Global.usuarioConectado.getUsuarioId());
                            }
                        }catch(Exception ex){
                            Global.isUsuarioAsVendedor = false;
                        }
                        break;
                    default:
                        break;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally{
            ConexaoManager.fechar(ps, rs, con);
        }
        return;
    }
    
    /**
     * Saves into the process working directory, since the path prefix is empty.
     */
    public static String downloadImagemUrl(String urlImagem){
        return downloadImagemUrl(urlImagem, "");
    }
    
    /**
     * Returns the saved file name, or "" when the status is not 200 or anything fails. path is
     * prepended as is, so "img/" plus "logo.png" writes "img/logo.png".
     */
    public static String downloadImagemUrl(String urlImagem, String path){
        // Stays empty unless the whole body is copied.
        String nomeArquivo = "";
        try {
            URL url = new URL(urlImagem);
            
            HttpURLConnection httpConn = (HttpURLConnection) url.openConnection();
            int responseCode = httpConn.getResponseCode();
            // always check HTTP response code first
            if (responseCode == HttpURLConnection.HTTP_OK) {
                String fileName = "";
                String disposition = httpConn.getHeaderField("Content-Disposition");
                if (disposition != null) {
                    // extracts file name from header field
                    int index = disposition.indexOf("filename=");
                    // The name runs to the next ';', quoted or not, so filename="logo.png"; size=10
                    // gives logo.png. A match at position 0 is ignored.
                    if (index > 0) {
                        fileName = disposition.substring(index + 9).split(";")[0].trim().replace("\"", "");
                    }
                } else {
                    // extracts file name from URL
                    fileName = urlImagem.substring(urlImagem.lastIndexOf("/")+1, urlImagem.length());
                }                
                // Keeps only the final name part, so the file is written directly under path.
                fileName = extraiNomeArquivo(fileName);
                
                // try-with-resources closes both streams even when the copy fails; a failure here
                // leaves nomeArquivo empty.
                try(InputStream inputStream = httpConn.getInputStream();) {
                    try(FileOutputStream outputStream = new FileOutputStream(path + fileName);) {
                        int bytesRead = -1;
                        byte[] buffer = new byte[BUFFER_SIZE];
                        
                        // read returns -1 at end of stream; each pass writes only the bytesRead
                        // bytes actually filled.
                        while ((bytesRead = inputStream.read(buffer)) != -1) {
                            outputStream.write(buffer, 0, bytesRead);
                        }
                        
                        nomeArquivo = fileName;
                    }
                } catch (Exception ex) {
                    VeloLog.logErro("Não foi possivel carregar o logo da empresa");
                }
            }
            // Reached for any status once the response code has been read.
            httpConn.disconnect();
        } catch (Exception ex) {
            VeloLog.logErro("Não foi possivel carregar o logo da empresa");
        }    
        
        return nomeArquivo;
    }
    
    /**
     * Cuts everything up to the last '/', '\' or ':'. E.g. a/b\c:logo.png gives logo.png; a name
     * with none of these is kept whole; and . or .. gives an empty string.
     */
    private static String extraiNomeArquivo(String nome) {
        int inicio = Math.max(Math.max(nome.lastIndexOf('/'), nome.lastIndexOf('\\')), nome.lastIndexOf(':')) + 1;
        String base = nome.substring(inicio);
        return (base.equals(".") || base.equals("..")) ? "" : base;
    }
}
