/*
 * Static settings; hostLocal starts empty and must be set before getConnexaoLocal.
 */
package br.com.solravo.veloprevenda.conf;

import org.springframework.context.annotation.Configuration;

@Configuration
public class DataSource {
    
    public static String urlPDVAPI = "https://api-pdv.servidor.example/";
    public static String hostLocal = "";
}
