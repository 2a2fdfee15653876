/*
 * Keeps one lazily created, shared Jackson ObjectMapper. Two helpers serialize objects to JSON
 * text or bytes and return null on failure instead of throwing.
 */
package br.com.solravo.veloprevenda.util;

import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.core.JsonParser;
import com.fasterxml.jackson.core.JsonProcessingException;
import com.fasterxml.jackson.databind.DeserializationFeature;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.SerializationFeature;

import java.util.TimeZone;

public final class JacksonUtils {
	
	/**
	 * Created on the first getObjectMapper call, and only read or assigned inside that
	 * synchronized method.
	 */
	private static ObjectMapper mapper;
	
	private JacksonUtils() {}

	/**
	 * Recupera o Object Mapper que realiza o tratamento do parse do JSON 
	 */
	public static synchronized ObjectMapper getObjectMapper(){
        if(mapper == null){
            mapper = new ObjectMapper();
            // Null fields are left out of output, and beans with no properties or unknown incoming
            // fields do not fail. An empty JSON array reads as a null object, and dates use UTC.
            mapper.setSerializationInclusion(JsonInclude.Include.NON_NULL);
            mapper.configure(SerializationFeature.FAIL_ON_EMPTY_BEANS, false);
            mapper.configure(DeserializationFeature.FAIL_ON_UNKNOWN_PROPERTIES, false);
            mapper.configure(JsonParser.Feature.AUTO_CLOSE_SOURCE, true);
            mapper.configure(DeserializationFeature.ACCEPT_EMPTY_ARRAY_AS_NULL_OBJECT, true);
            mapper.setTimeZone(TimeZone.getTimeZone("UTC"));
        }

        return mapper;
    }

    /**
     * Realiza o parse de um objeto para JSON
     */
    public static String toJson(Object object){
        try {
        	
            return getObjectMapper().writeValueAsString(object);
            
        } catch (JsonProcessingException e) {
        	
            e.printStackTrace();
            // A null return means serialization failed. The stack trace goes to standard error.
            return null;
        }
    }

    public static byte[] toJsonBytes(Object object){
        try {
        	
            return getObjectMapper().writeValueAsBytes(object);
            
        } catch (JsonProcessingException e) {
        	
            e.printStackTrace();
            // Same failure rule as toJson: null bytes mean serialization failed.
            return null;
        }
    }
}
