/*
 * Checks the input filters of the value, quantity and barcode fields by setting text and typing
 * into real JTextFields. Whatever a Document refuses is dropped, so each assertion compares the
 * field's text after the edit.
 */
package br.com.solravo.veloprevenda.estilo;

import static org.junit.jupiter.api.Assertions.assertEquals;

import br.com.solravo.veloprevenda.geral.Global;

import javax.swing.JTextField;

import org.junit.jupiter.api.Test;

class FormataValorTest {

    /** Types s at the caret, as a key press does. */
    private static String digita(JTextField campo, String s) {
        // replaceSelection at the end goes through the field's Document like a key press, without
        // needing a window.
        campo.setCaretPosition(campo.getText().length());
        campo.replaceSelection(s);
        return campo.getText();
    }

    @Test
    void campoDeValorAceitaSoValorComAsCasasDoCampo() {
        JTextField valor = new MascaraValor();
        // Setting text also passes through the filter: the currency prefix is dropped, leaving
        // 0,00, and with two decimals already present the typed 5 is refused.
        valor.setText("R$0,00");
        assertEquals("0,00", valor.getText());
        assertEquals("0,00", digita(valor, "5"));      // third decimal refused
        // A dot is taken as the decimal separator and stored as a comma.
        valor.setText("12.5");
        assertEquals("12,5", valor.getText());
        assertEquals("12,5", digita(valor, ","));      // second comma refused
        assertEquals("12,5", digita(valor, "a%"));
        assertEquals("12,50", digita(valor, "0"));
        valor.setText("-3,00");                         // computed negative kept
        assertEquals("-3,00", valor.getText());
        valor.setText("");
        assertEquals("", digita(valor, "-"));          // typed minus refused
        // Eleven digits exceed the limit, so the whole insert is refused and setText leaves the
        // field empty.
        valor.setText("12345678901");
        assertEquals("", valor.getText());             // longer than 10

        JTextField quantidade = new MascaraQtd();
        quantidade.setText("1,000");
        assertEquals("1,000", quantidade.getText());
        // The quantity field already holds three decimals, so a fourth is refused.
        assertEquals("1,000", digita(quantidade, "1"));

        JTextField velocidade = new JTextField();
        // With these arguments the field keeps at most four characters and no decimal part: a
        // fifth digit is refused, and the comma in 9,6 is dropped.
        velocidade.setDocument(new FormataValor(4, 0));
        velocidade.setText("9600");
        assertEquals("9600", digita(velocidade, "0"));
        velocidade.setText("9,6");
        assertEquals("96", velocidade.getText());
    }

    @Test
    void codigoDeBarrasSoDigitosSalvoComLetraPermitida() {
        JTextField codBarras = new JTextField();
        codBarras.setDocument(new FormataCodBarras());
        // The flag is global, so it is set before each case and put back to false at the end for
        // the other tests.
        Global.permiteCodBarrasComLetra = false;
        codBarras.setText("789 10-A2");
        assertEquals("789102", codBarras.getText());
        Global.permiteCodBarrasComLetra = true;
        // With letters allowed the letters stay, but the dash is still dropped.
        codBarras.setText("ab12-");
        assertEquals("ab12", codBarras.getText());
        Global.permiteCodBarrasComLetra = false;
    }
}
