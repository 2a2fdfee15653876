/*
 * Shows a modal end-of-sale dialog with the change amount and three choices: start a new pre-sale,
 * print on A4, or print. Each choice is made by a button click or a key (Esc, F9, F8). It writes a
 * code into Global.acaoFinalizacao (1, 2 or 3) and hides the dialog. Nothing is returned, so the
 * code that opened the dialog must read that shared field after the dialog closes. The change
 * shown comes from Global.venda, so that value must be set before the dialog is built.
 */
package br.com.solravo.veloprevenda.visual;

import br.com.solravo.veloprevenda.geral.Global;

import java.awt.Color;
import java.awt.event.KeyEvent;

public class TransmissaoPedido extends javax.swing.JDialog {

    /**
     * Builds the fixed layout, paints the background white, centres the dialog on the screen and
     * puts the change value into the label. This runs before the dialog is shown, so Global.venda
     * and Global.screenSize must already be set.
     */
    public TransmissaoPedido(java.awt.Frame parent, boolean modal) {
        super(parent, modal);
        initComponents();
        getContentPane().setBackground(Color.WHITE);
        // Centres using the size that pack() set in initComponents. For example, on a 1920x1080
        // screen with the 1024x680 dialog, the position is ((1920-1024)/2, (1080-680)/2) = (448,
        // 200).
        this.setLocation((Global.screenSize.width - this.getWidth()) / 2, (Global.screenSize.height - this.getHeight()) / 2);

        // Replaces the placeholder text from initComponents with the change from the current sale,
        // formatted by the shared money formatter.
        lblTroco.setText("Troco " + Global.formataDinheiro.format(Global.venda.getValorTroco()));
        // Gives the new pre-sale button the starting focus, so Enter or Space on it picks action 1
        // by default.
        btnNovoPedido.requestFocus();
    }

    private void initComponents() {

        lblTroco = new javax.swing.JLabel();
        btnImprimirA4 = new javax.swing.JButton();
        btnNovoPedido = new javax.swing.JButton();
        btnImprimir = new javax.swing.JButton();

        // Closing the window sets no action code, so Global.acaoFinalizacao keeps whatever value
        // it held before.
        setDefaultCloseOperation(javax.swing.WindowConstants.DISPOSE_ON_CLOSE);
        setMinimumSize(new java.awt.Dimension(1024, 680));
        setPreferredSize(new java.awt.Dimension(1024, 680));
        // The same key handler is attached to the dialog and to every button. Key events go to the
        // focused component, so without this the Esc, F8 and F9 shortcuts would stop working once
        // a button has focus.
        addKeyListener(new java.awt.event.KeyAdapter() {
            public void keyPressed(java.awt.event.KeyEvent evt) {
                formKeyPressed(evt);
            }
        });
        // With no layout manager, only the setBounds calls below decide where components sit and
        // how big they are.
        getContentPane().setLayout(null);

        lblTroco.setFont(new java.awt.Font("Tahoma", 1, 26));
        lblTroco.setHorizontalAlignment(javax.swing.SwingConstants.CENTER);
        lblTroco.setText("Troco: R$ 0,00");
        getContentPane().add(lblTroco);
        lblTroco.setBounds(10, 79, 1004, 68);

        btnImprimirA4.setBackground(new java.awt.Color(85, 85, 85));
        btnImprimirA4.setFont(new java.awt.Font("Tahoma", 1, 24)); // NOI18N
        btnImprimirA4.setForeground(new java.awt.Color(255, 255, 255));
        btnImprimirA4.setText("Imprimir A4(F9)");
        // Under the null layout these 90x25 size hints have no effect. The real size comes from
        // setBounds (678x80).
        btnImprimirA4.setMaximumSize(new java.awt.Dimension(90, 25));
        btnImprimirA4.setMinimumSize(new java.awt.Dimension(90, 25));
        btnImprimirA4.setPreferredSize(new java.awt.Dimension(90, 25));
        btnImprimirA4.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                btnImprimirA4ActionPerformed(evt);
            }
        });
        btnImprimirA4.addKeyListener(new java.awt.event.KeyAdapter() {
            public void keyPressed(java.awt.event.KeyEvent evt) {
                formKeyPressed(evt);
            }
        });
        getContentPane().add(btnImprimirA4);
        btnImprimirA4.setBounds(173, 310, 678, 80);

        btnNovoPedido.setBackground(new java.awt.Color(85, 85, 85));
        btnNovoPedido.setFont(new java.awt.Font("Tahoma", 1, 24)); // NOI18N
        btnNovoPedido.setForeground(new java.awt.Color(255, 255, 255));
        btnNovoPedido.setText("Iniciar nova pré-venda (Esc)");
        btnNovoPedido.setMaximumSize(new java.awt.Dimension(90, 25));
        btnNovoPedido.setMinimumSize(new java.awt.Dimension(90, 25));
        btnNovoPedido.setPreferredSize(new java.awt.Dimension(90, 25));
        btnNovoPedido.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                btnNovoPedidoActionPerformed(evt);
            }
        });
        btnNovoPedido.addKeyListener(new java.awt.event.KeyAdapter() {
            public void keyPressed(java.awt.event.KeyEvent evt) {
                formKeyPressed(evt);
            }
        });
        getContentPane().add(btnNovoPedido);
        btnNovoPedido.setBounds(173, 190, 678, 80);

        btnImprimir.setBackground(new java.awt.Color(85, 85, 85));
        btnImprimir.setFont(new java.awt.Font("Tahoma", 1, 24)); // NOI18N
        btnImprimir.setForeground(new java.awt.Color(255, 255, 255));
        btnImprimir.setText("Imprimir (F8)");
        btnImprimir.setMaximumSize(new java.awt.Dimension(90, 25));
        btnImprimir.setMinimumSize(new java.awt.Dimension(90, 25));
        btnImprimir.setPreferredSize(new java.awt.Dimension(90, 25));
        btnImprimir.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                btnImprimirActionPerformed(evt);
            }
        });
        btnImprimir.addKeyListener(new java.awt.event.KeyAdapter() {
            public void keyPressed(java.awt.event.KeyEvent evt) {
                formKeyPressed(evt);
            }
        });
        getContentPane().add(btnImprimir);
        btnImprimir.setBounds(173, 430, 678, 80);

        // The content has no layout to measure, so pack() takes the dialog's own preferred size of
        // 1024x680, which the centring in the constructor relies on.
        pack();
    }

    /**
     * Code 1 means start a new pre-sale, the same as Esc. The dialog is hidden rather than
     * disposed, and for a modal dialog that returns control to the caller.
     */
    private void btnNovoPedidoActionPerformed(java.awt.event.ActionEvent evt) {

        Global.acaoFinalizacao = 1;
        this.setVisible(false);
    }

    /**
     * Code 2 means print on A4, the same as F9.
     */
    private void btnImprimirA4ActionPerformed(java.awt.event.ActionEvent evt) {

        Global.acaoFinalizacao = 2;
        this.setVisible(false);

    }

    /**
     * Code 3 means print, the same as F8.
     */
    private void btnImprimirActionPerformed(java.awt.event.ActionEvent evt) {

        Global.acaoFinalizacao = 3;
        this.setVisible(false);
    }

    /**
     * Maps Esc to 1, F8 to 3 and F9 to 2, the same codes the buttons use. Any other key is ignored
     * and the dialog stays open.
     */
    private void formKeyPressed(java.awt.event.KeyEvent evt) {
        switch (evt.getKeyCode()) {
            case KeyEvent.VK_ESCAPE:
                Global.acaoFinalizacao = 1;
                this.setVisible(false);
                break;
            case KeyEvent.VK_F8:
                Global.acaoFinalizacao = 3;
                this.setVisible(false);
                break;
            case KeyEvent.VK_F9:
                Global.acaoFinalizacao = 2;
                this.setVisible(false);
                break;
        }
    }

    private javax.swing.JButton btnImprimir;
    private javax.swing.JButton btnImprimirA4;
    private javax.swing.JButton btnNovoPedido;
    private javax.swing.JLabel lblTroco;

}
