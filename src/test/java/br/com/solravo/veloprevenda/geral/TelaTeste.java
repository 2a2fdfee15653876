/*
 * Drives the Swing application from tests. abrir builds the main window once per JVM through the
 * real Login dialog, then resets it to a fresh sale. acao, aguarda and espera let a test fire an
 * action on the event thread, wait for the queue to drain and poll Window.getWindows for the modal
 * dialog that opened. procura and botao walk the component tree through junta, so a test reaches
 * fields and buttons without holding references to them.
 */
package br.com.solravo.veloprevenda.geral;

import br.com.solravo.veloprevenda.BancoTeste;
import br.com.solravo.veloprevenda.util.IniFiles;
import br.com.solravo.veloprevenda.visual.Login;
import br.com.solravo.veloprevenda.visual.PrincipalView;

import java.awt.Component;
import java.awt.Container;
import java.awt.Window;
import java.util.ArrayList;
import java.util.List;

import javax.swing.AbstractButton;
import javax.swing.JDialog;
import javax.swing.JOptionPane;
import javax.swing.JPasswordField;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;

/**
 * Opens the main window as MainPrevenda does (VELO.INI with the test database, Login answered with
 * caixa/1234), once per JVM, and drives the modal dialogs the screens open.
 */
public class TelaTeste {

    /** Reloads the sample data and leaves the window open on an empty sale. */
    public static void abrir() throws Exception {
        BancoTeste.preparar();
        // The login runs only while no main window exists; later calls just reload the data and
        // start a new sale.
        if (PrincipalView.getPrincipal() == null) {
            IniFiles ini = new IniFiles("VELO.INI");
            if (!ini.exists()) {
                ini.createNewFile();
            }
            ini.setString("BANCO", "HOST", "127.0.0.1");
            // PrincipalView is built with invokeLater so this thread stays free to poll for the
            // Login dialog and fill it.
            SwingUtilities.invokeLater(PrincipalView::new);
            JDialog login = espera(Login.class);
            SwingUtilities.invokeAndWait(() -> {
                procura(login, JTextField.class, 0).setText("caixa");
                procura(login, JPasswordField.class, 0).setText("1234");
                botao(login, "ENTRAR").doClick();
            });
            // Polls every 50 ms, with no limit, until the login has finished: pesquisaCliente is
            // set and the main window is on screen.
            while (Principal.pesquisaCliente == null || !PrincipalView.getPrincipal().isShowing()) {
                Thread.sleep(50);
            }
        }
        // Cleared before novaVenda so a price table chosen in an earlier test does not carry into
        // this one.
        Global.tabelaPreco = null;
        SwingUtilities.invokeAndWait(Principal::novaVenda);
    }

    /** Runs an action that may open a modal dialog, without waiting for it. */
    public static void acao(Runnable acao) {
        SwingUtilities.invokeLater(acao);
    }

    /** Waits until everything queued on the event thread has run. */
    public static void aguarda() throws Exception {
        // An empty task sent with invokeAndWait returns only after every task queued before it has
        // run.
        SwingUtilities.invokeAndWait(() -> { });
    }

    /** The showing dialog of that class, waiting up to 10 s for it. */
    @SuppressWarnings("unchecked")
    public static <T extends JDialog> T espera(Class<T> tipo) throws InterruptedException {
        // 200 tries of 50 ms give the 10 s limit.
        for (int i = 0; i < 200; i++) {
            for (Window w : Window.getWindows()) {
                // For plain JDialog only a dialog that holds a JOptionPane counts, so a generic
                // wait matches message boxes and skips the application's other dialogs.
                if (tipo.isInstance(w) && w.isShowing() && (tipo != JDialog.class || procura((JDialog) w, JOptionPane.class, 0) != null)) {
                    return (T) w;
                }
            }
            Thread.sleep(50);
        }
        throw new AssertionError("diálogo não apareceu: " + tipo.getSimpleName());
    }

    /** Answers the showing message box with the given option (null: OK) and returns its text. */
    public static String responde(Object opcao) throws Exception {
        JDialog dialogo = espera(JDialog.class);
        JOptionPane painel = procura(dialogo, JOptionPane.class, 0);
        SwingUtilities.invokeAndWait(() -> {
            // A null option becomes OK_OPTION, and hiding the dialog ends its modal loop so the
            // code that showed it receives this value.
            painel.setValue(opcao != null ? opcao : JOptionPane.OK_OPTION);
            dialogo.setVisible(false);
        });
        return String.valueOf(painel.getMessage());
    }

    /** The n-th component of that class inside the container, or null. */
    public static <T extends Component> T procura(Container raiz, Class<T> tipo, int n) {
        List<T> achados = new ArrayList<>();
        junta(raiz, tipo, achados);
        // An n beyond the matches gives null instead of throwing, which lets espera use
        // procura(..., 0) as a presence test.
        return n < achados.size() ? achados.get(n) : null;
    }

    /**
     * The first button in depth-first order whose text equals texto, ignoring case; orElseThrow
     * fails when none matches.
     */
    public static AbstractButton botao(Container raiz, String texto) {
        List<AbstractButton> botoes = new ArrayList<>();
        junta(raiz, AbstractButton.class, botoes);
        return botoes.stream().filter(b -> texto.equalsIgnoreCase(b.getText())).findFirst().orElseThrow();
    }

    /**
     * Depth-first walk that collects matches in tree order and descends into every Container, so a
     * match that is itself a container is both added and searched.
     */
    private static <T extends Component> void junta(Container raiz, Class<T> tipo, List<T> achados) {
        for (Component c : raiz.getComponents()) {
            if (tipo.isInstance(c)) {
                achados.add(tipo.cast(c));
            }
            if (c instanceof Container) {
                junta((Container) c, tipo, achados);
            }
        }
    }
}
