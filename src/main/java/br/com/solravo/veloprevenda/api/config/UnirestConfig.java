/*
 * Plugs Jackson into Unirest's shared configuration. An anonymous adapter delegates every JSON
 * read and write to JacksonUtils' single mapper. Relative request paths resolve against
 * DataSource.urlPDVAPI. Both settings live in Unirest's global configuration, so configure has to
 * run before the first Unirest call that depends on either of them.
 */
package br.com.solravo.veloprevenda.api.config;

import br.com.solravo.veloprevenda.conf.DataSource;
import br.com.solravo.veloprevenda.log.VeloLog;
import br.com.solravo.veloprevenda.util.JacksonUtils;

import com.fasterxml.jackson.core.JsonProcessingException;

import kong.unirest.GenericType;
import kong.unirest.ObjectMapper;
import kong.unirest.Unirest;
import kong.unirest.UnirestException;

public class UnirestConfig {

    /**
     * Sets the shared Unirest instance up once: JSON through JacksonUtils' mapper and
     * DataSource.urlPDVAPI as base URL. Opens no connection and never throws.
     */
    public static void configure() {
        try {
            Unirest.config()
                    .setObjectMapper(new ObjectMapper() {
                        @Override
                        public <T> T readValue(String value, Class<T> valueType) {
                            try {
                                return JacksonUtils.getObjectMapper().readValue(value, valueType);
                            } catch (JsonProcessingException e) {
                                throw new UnirestException(e);
                            }
                        }

                        @Override
                        public <T> T readValue(String value, GenericType<T> genericType) {
                            try {
                                // GenericType carries the full generic type, such as a List of a
                                // model class. constructType turns it into a JavaType, so element
                                // types are kept instead of being read as plain maps.
                                return JacksonUtils.getObjectMapper().readValue(value,
                                        JacksonUtils.getObjectMapper().constructType(genericType.getType()));
                            } catch (JsonProcessingException e) {
                                throw new UnirestException(e);
                            }
                        }

                        @Override
                        public String writeValue(Object value) {
                            try {
                                return JacksonUtils.getObjectMapper().writeValueAsString(value);
                            } catch (JsonProcessingException e) {
                                throw new UnirestException(e);
                            }
                        }
                    })
                    .defaultBaseUrl(DataSource.urlPDVAPI);
        } catch (Exception ex) {
            VeloLog.logErro(ex);
        }
    }
}
