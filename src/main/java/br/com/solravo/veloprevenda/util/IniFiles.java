/*
 * Reads and writes key=value settings grouped under bracketed section headers, keeping no state
 * but the file path. Every get and set reads the file again through ler, so edits made elsewhere
 * are seen at once. Section and key names match ignoring case and surrounding spaces.
 */
package br.com.solravo.veloprevenda.util;

import br.com.solravo.veloprevenda.log.VeloLog;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

/**
 * Settings file in INI format ("[SECAO]" lines followed by "CHAVE=valor" lines), read again on
 * every call. setString rewrites the file at once, keeping every other line as it was.
 */
public class IniFiles {

    private final File arquivo;

    public IniFiles(String nomeArquivo) {
        arquivo = new File(nomeArquivo);
    }

    public boolean exists() {
        return arquivo.exists();
    }

    public void createNewFile() {
        try {
            // An existing file is left untouched; an I/O failure is only logged.
            arquivo.createNewFile();
        } catch (IOException ex) {
            VeloLog.logErro(ex);
        }
    }

    /**
     * Returns "" when the file, the section or the key is missing.
     */
    public String getString(String secao, String chave) {
        List<String> linhas = ler();
        int i = inicioSecao(linhas, secao);
        if (i < 0) {
            return "";
        }
        // Scans from the line after the header up to the next header or the end of the file; the
        // first line that sets the key wins.
        for (i++; i < linhas.size() && !isSecao(linhas.get(i)); i++) {
            String valor = valorDaChave(linhas.get(i), chave);
            if (valor != null) {
                return valor;
            }
        }
        return "";
    }

    /**
     * A null valor is written as empty. The file and the section are created when missing.
     */
    public void setString(String secao, String chave, String valor) {
        String linha = chave + "=" + (valor == null ? "" : valor);
        List<String> linhas = ler();
        int i = inicioSecao(linhas, secao);
        // A missing section is appended at the end of the file, holding just this one key.
        if (i < 0) {
            linhas.add("[" + secao + "]");
            linhas.add(linha);
        } else {
            // Replaces the key inside the section, or adds it after the section's last setting.
            int fim = i + 1;
            boolean trocou = false;
            // Example: for ["[A]", "X=1", "", "[B]"] and key Y, fim ends at 2, so Y goes right
            // after X=1 and the blank line stays before [B].
            for (int j = i + 1; j < linhas.size() && !isSecao(linhas.get(j)); j++) {
                if (valorDaChave(linhas.get(j), chave) != null) {
                    linhas.set(j, linha);
                    trocou = true;
                    break;
                }
                if (!linhas.get(j).trim().isEmpty()) {
                    fim = j + 1;
                }
            }
            if (!trocou) {
                linhas.add(fim, linha);
            }
        }
        try {
            // Rewrites the whole file from the list, creating it when absent.
            Files.write(arquivo.toPath(), linhas, StandardCharsets.UTF_8);
        } catch (IOException ex) {
            VeloLog.logErro(ex);
        }
    }

    private List<String> ler() {
        try {
            if (arquivo.exists()) {
                // Copied into an ArrayList so setString can add and insert lines.
                return new ArrayList<>(Files.readAllLines(arquivo.toPath(), StandardCharsets.UTF_8));
            }
        } catch (IOException ex) {
            VeloLog.logErro(ex);
        }
        return new ArrayList<>();
    }

    private static boolean isSecao(String linha) {
        String l = linha.trim();
        // Any trimmed line wrapped in brackets counts as a header, whatever is inside.
        return l.startsWith("[") && l.endsWith("]");
    }

    private static int inicioSecao(List<String> linhas, String secao) {
        for (int i = 0; i < linhas.size(); i++) {
            // "[ SECAO ]" with inner spaces does not match; when a section appears twice, only the
            // first header is ever used.
            if (linhas.get(i).trim().equalsIgnoreCase("[" + secao + "]")) {
                return i;
            }
        }
        return -1;
    }

    /**
     * The value when the line sets chave, otherwise null.
     */
    private static String valorDaChave(String linha, String chave) {
        int igual = linha.indexOf('=');
        // A line with no '=' or starting with '=' never matches; the value is trimmed, so "CHAVE =
        // 10 " gives "10".
        if (igual > 0 && linha.substring(0, igual).trim().equalsIgnoreCase(chave)) {
            return linha.substring(igual + 1).trim();
        }
        return null;
    }
}
