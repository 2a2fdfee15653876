/*
 * Looks up address data. pesquisaViaCep fetches one address by CEP from the public ViaCEP service,
 * pesquisaMunicipiosIBGE fetches a state's municipalities from the IBGE localities API, and
 * listarEstados reads states from the local database. The two web methods share one pattern: send
 * a GET request, read the body line by line into a string, and map it with Jackson. They return
 * null on any status other than 200 or 201, or on any error. listarEstados never returns null and
 * returns whatever rows were read.
 */
package br.com.solravo.veloprevenda.dao;

import br.com.solravo.veloprevenda.conf.ConexaoManager;
import br.com.solravo.veloprevenda.model.EnderecoViaCep;
import br.com.solravo.veloprevenda.model.Estado;
import br.com.solravo.veloprevenda.model.MunicipioIBGE;

import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.core.type.TypeReference;
import com.fasterxml.jackson.databind.DeserializationFeature;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.SerializationFeature;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

public class EnderecoDAO {    
    
    //Consulta o endereço do CEP informado na API do ViaCEP
    public static EnderecoViaCep pesquisaViaCep(String cep){
        // Collects the body; lines are joined without their line breaks, which JSON parsing does
        // not need.
        String ret = "";
        // Only FAIL_ON_UNKNOWN_PROPERTIES affects readValue: JSON fields with no matching property
        // are skipped instead of failing. The two serialization settings apply only when writing.
        ObjectMapper objectMapper = new ObjectMapper();
        objectMapper.configure(SerializationFeature.WRITE_NULL_MAP_VALUES, false);
        objectMapper.setSerializationInclusion(JsonInclude.Include.NON_NULL);
        objectMapper.configure(DeserializationFeature.FAIL_ON_UNKNOWN_PROPERTIES, false);
        HttpURLConnection conn = null;
        
        try {
            URL url = new URL("https://viacep.com.br/ws/" + cep + "/json/");
            conn = (HttpURLConnection) url.openConnection();
            conn.setDoOutput(true);
            // Redirects are not followed, so a 3xx reply takes the null branch.
            conn.setInstanceFollowRedirects(false);
            conn.setRequestMethod("GET");            
            conn.setRequestProperty("Content-Type", "application/json");
            conn.setRequestProperty("charset", "utf-8");
            conn.setUseCaches(false);
            
            // In this branch the body is read and discarded. For 4xx and 5xx statuses
            // getInputStream throws, and the catch turns that into null as well.
            if (conn.getResponseCode() != HttpURLConnection.HTTP_CREATED && conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
                try(BufferedReader reader = new BufferedReader(new InputStreamReader(conn.getInputStream(), "UTF-8"))) {
                    String line;
                    while ((line = reader.readLine()) != null) {
                        ret += line;                        
                    }
                }
                
                return null;
            }else{
                try(BufferedReader reader = new BufferedReader(new InputStreamReader(conn.getInputStream(), "UTF-8"))) {
                    String line;
                    while ((line = reader.readLine()) != null) {
                        ret += line;                        
                    }
                    
                    // A body Jackson cannot map throws into the catch, which also yields null.
                    return objectMapper.readValue(ret, new TypeReference<EnderecoViaCep>() {});            
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }finally{
            // Runs after every return inside try, so the connection is released on all paths.
            if(conn != null)
                conn.disconnect();
        }
        
        return null;
    }
    
    public static List<MunicipioIBGE> pesquisaMunicipiosIBGE(int codigoIBGEEstado){
        String ret = "";
        ObjectMapper objectMapper = new ObjectMapper();
        objectMapper.configure(SerializationFeature.WRITE_NULL_MAP_VALUES, false);
        objectMapper.setSerializationInclusion(JsonInclude.Include.NON_NULL);
        objectMapper.configure(DeserializationFeature.FAIL_ON_UNKNOWN_PROPERTIES, false);
        HttpURLConnection conn = null;
        
        try {
            // The state code goes into the path, and orderBy=nome asks the service for name order;
            // the list is not re-sorted here.
            URL url = new URL("https://servicodados.ibge.gov.br/api/v1/localidades/estados/" + codigoIBGEEstado + "/municipios?orderBy=nome");
            conn = (HttpURLConnection) url.openConnection();
            conn.setDoOutput(true);
            conn.setInstanceFollowRedirects(false);
            conn.setRequestMethod("GET");            
            conn.setRequestProperty("Content-Type", "application/json");
            conn.setRequestProperty("charset", "utf-8");
            conn.setUseCaches(false);
            
            if (conn.getResponseCode() != HttpURLConnection.HTTP_CREATED && conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
                try(BufferedReader reader = new BufferedReader(new InputStreamReader(conn.getInputStream(), "UTF-8"))) {
                    String line;
                    while ((line = reader.readLine()) != null) {
                        ret += line;                        
                    }
                }
                
                return null;
            }else{
                try(BufferedReader reader = new BufferedReader(new InputStreamReader(conn.getInputStream(), "UTF-8"))) {
                    String line;
                    while ((line = reader.readLine()) != null) {
                        ret += line;                        
                    }
                    
                    // The anonymous TypeReference keeps the element type, so Jackson builds
                    // MunicipioIBGE objects rather than maps.
                    return objectMapper.readValue(ret, new TypeReference<List<MunicipioIBGE>>() {});            
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }finally{
            if(conn != null)
                conn.disconnect();
        }
        
        return null;
    }
    
    public static List<Estado> listarEstados(int paisId, String order) {
        ResultSet rs = null;
        PreparedStatement pst = null;
        Connection con = null;
        // Created before the query so that an empty list, never null, comes back on failure.
        List<Estado> ret = new ArrayList<>();
        // o estado com a sigla informada em order vem primeiro na lista
        String strSql = "" +
                        "  SELECT    "  +
                        "\tcodigoIbgeEstado, sigla, estado  FROM "  +
                        "\testado  ORDER BY\t "  +
                        "\tsigla = ? DESC, sigla ASC ";    
        
        try {
            con =  ConexaoManager.getConnexaoLocal();	
            pst = con.prepareStatement(strSql);
            // sigla = ? is 1 only for the match, so DESC puts it first and sigla ASC orders the
            // rest. E.g. PR gives PR, AC, AL and so on, and an unmatched value gives plain
            // alphabetical order.
            pst.setString(1, order);
            rs  = pst.executeQuery();
            while(rs.next()) {
                ret.add(new Estado(rs.getInt("codigoIbgeEstado"), rs.getString("sigla"), rs.getString("estado")));
            }
        } catch (SQLException ex) {
            ex.printStackTrace();
        }finally {
            ConexaoManager.fechar(pst, rs, con);
            // A return inside finally also discards any unchecked exception from the try, such as
            // one caused by a null connection, so callers get the rows read so far.
            return ret;
        }
    }
}
