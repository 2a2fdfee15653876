/*
 * Checks IniFiles against a temporary VELO.INI. A key read before the file exists gives an empty
 * string, and each setString writes the file at once, so a second instance reads the values back.
 * A rewrite keeps sections in the order they were first created.
 */
package br.com.solravo.veloprevenda.util;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Files;
import java.nio.file.Path;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class IniFilesTest {

    @Test
    void gravaERelendoMantemAsOutrasSecoes(@TempDir Path pasta) throws Exception {
        Path arquivo = pasta.resolve("VELO.INI");
        IniFiles ini = new IniFiles(arquivo.toString());
        assertFalse(ini.exists());
        assertEquals("", ini.getString("LOGIN", "USUARIO"));
        ini.createNewFile();
        assertTrue(ini.exists());

        ini.setString("BANCO", "HOST", "127.0.0.1");
        ini.setString("LOGIN", "USUARIO", "caixa");
        // Setting HOST again replaces its value in place, so BANCO stays first and no duplicate
        // key appears.
        ini.setString("BANCO", "HOST", "servidor");
        // A null value is written as an empty key and reads back as an empty string, like a key
        // that is missing.
        ini.setString("BALANCA", "PORTA", null);

        IniFiles relida = new IniFiles(arquivo.toString());
        assertEquals("servidor", relida.getString("BANCO", "HOST"));
        assertEquals("caixa", relida.getString("LOGIN", "USUARIO"));
        assertEquals("", relida.getString("BALANCA", "PORTA"));
        assertEquals("", relida.getString("BANCO", "PORTA"));
        assertEquals("[BANCO]\nHOST=servidor\n[LOGIN]\nUSUARIO=caixa\n[BALANCA]\nPORTA=\n",
                Files.readString(arquivo).replace("\r", ""));
    }
}
