package br.com.solravo.veloprevenda.visual;

import java.awt.Color;

/**
 * Arranges a white tile with a coloured button at the top and two centred labels below it. All
 * three components are public fields, so outside code can set their text and attach listeners. The
 * tile sets no text of its own and does no event handling.
 */
public class gradeRenderer extends javax.swing.JPanel {

    /**
     * The white background is set again after initComponents, so the panel ends up white.
     */
    public gradeRenderer() {
        initComponents();
        setBackground(Color.WHITE);
    }
    
    private void initComponents() {

        lblLinha = new javax.swing.JLabel();
        lblColuna = new javax.swing.JLabel();
        btnGrade = new javax.swing.JButton();

        setBackground(new java.awt.Color(255, 255, 255));
        // Asks for 150x80 as both the minimum and the preferred size.
        setMinimumSize(new java.awt.Dimension(150, 80));
        setPreferredSize(new java.awt.Dimension(150, 80));

        lblLinha.setBackground(new java.awt.Color(255, 255, 255));
        lblLinha.setFont(new java.awt.Font("Tahoma", 1, 12)); // NOI18N
        lblLinha.setHorizontalAlignment(javax.swing.SwingConstants.CENTER);

        lblColuna.setBackground(new java.awt.Color(255, 255, 255));
        lblColuna.setFont(new java.awt.Font("Tahoma", 1, 12)); // NOI18N
        // The column label uses red text, which sets it apart from the line label in the default
        // colour.
        lblColuna.setForeground(new java.awt.Color(255, 0, 51));
        lblColuna.setHorizontalAlignment(javax.swing.SwingConstants.CENTER);

        btnGrade.setBackground(new java.awt.Color(92, 26, 104));
        btnGrade.setFont(new java.awt.Font("Tahoma", 1, 12)); // NOI18N
        btnGrade.setForeground(new java.awt.Color(255, 255, 255));
        btnGrade.setCursor(new java.awt.Cursor(java.awt.Cursor.HAND_CURSOR));

        javax.swing.GroupLayout layout = new javax.swing.GroupLayout(this);
        this.setLayout(layout);
        // The line label and the button stretch across the full width. The column label starts
        // after a fixed 83-pixel gap and fills what is left, so its centred text sits in the right
        // part of the tile.
        layout.setHorizontalGroup(
            layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
            .addComponent(lblLinha, javax.swing.GroupLayout.DEFAULT_SIZE, 150, Short.MAX_VALUE)
            .addGroup(layout.createSequentialGroup()
                .addGap(83, 83, 83)
                .addComponent(lblColuna, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
            .addComponent(btnGrade, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
        );
        // From the top: the button at a fixed 81 pixels, a 12-pixel gap, the column label at 27
        // pixels, a gap that grows to fill the remaining height, then the line label at 27 pixels
        // and the default gap to the bottom edge.
        layout.setVerticalGroup(
            layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
            .addGroup(layout.createSequentialGroup()
                .addComponent(btnGrade, javax.swing.GroupLayout.PREFERRED_SIZE, 81, javax.swing.GroupLayout.PREFERRED_SIZE)
                .addGap(12, 12, 12)
                .addComponent(lblColuna, javax.swing.GroupLayout.PREFERRED_SIZE, 27, javax.swing.GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED, javax.swing.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                .addComponent(lblLinha, javax.swing.GroupLayout.PREFERRED_SIZE, 27, javax.swing.GroupLayout.PREFERRED_SIZE)
                .addContainerGap())
        );
    }

    /**
     * These are public and left unset here, so text, colours and click handling for each tile are
     * supplied by the code that creates it.
     */
    public javax.swing.JButton btnGrade;
    public javax.swing.JLabel lblColuna;
    public javax.swing.JLabel lblLinha;
}
