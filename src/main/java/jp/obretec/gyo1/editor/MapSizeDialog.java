/*
 * Modal dialog that asks for a new map width and height in chips and shows the current size beside
 * them. The public fields ok, param_w and param_h hold the result once the dialog hides. ok
 * becomes true only when both fields parse as integers with width 1 to 320 and height 1 to 28. On
 * bad input a message is shown, both fields are cleared and the dialog stays open; Cancel hides it
 * with ok left false.
 */
package jp.obretec.gyo1.editor;

import java.awt.Container;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTextField;

public class MapSizeDialog extends JDialog {
    /**
     * These can hold parsed values even when ok is false, for example after an out-of-range entry
     * is rejected, so callers should check ok first.
     */
    public int param_w, param_h;
    public boolean ok;

    JTextField w_textField;
    JTextField h_textField;
    JButton ok_button;
    JButton cancel_button;

    public MapSizeDialog(JFrame parent, int w, int h) {
        super(parent, "マップサイズの変更", true);
        setResizable(false);
        param_w = 0;
        param_h = 0;
        ok = false;
        // Prefilled with the current size so that a single field can be changed.
        w_textField = new JTextField("" + w, 3);
        h_textField = new JTextField("" + h, 3);
        ok_button = new JButton("OK");
        ok_button.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                try {
                    param_w = Integer.parseInt(w_textField.getText());
                    param_h = Integer.parseInt(h_textField.getText());
                    // The lower bound is checked first; a value such as 0 x 400 gets the "1 x 1"
                    // message, not the upper-limit one.
                    if (param_w <= 0 || param_h <= 0) {
                        JOptionPane.showMessageDialog(MapSizeDialog.this, "サイズは 1 x 1 以上にして下さい");
                        w_textField.setText("");
                        h_textField.setText("");
                        return;
                    } else
                    if (param_w > 320 || param_h > 28) {
                        JOptionPane.showMessageDialog(MapSizeDialog.this, "サイズは 320 x 28 以下にして下さい");
                        w_textField.setText("");
                        h_textField.setText("");
                        return;
                    }
                } catch (NumberFormatException nfe) {
                    JOptionPane.showMessageDialog(MapSizeDialog.this, "数値を入力してください");
                    w_textField.setText("");
                    h_textField.setText("");
                    return;
                }
                // Reached only when both values passed every check; hiding the modal dialog
                // returns control to the code that showed it.
                ok = true;
                setVisible(false);
            }
        });
        cancel_button = new JButton("ｷｬﾝｾﾙ");
        cancel_button.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent arg0) {
                setVisible(false);
            }
        });

        JPanel w_panel = new JPanel();
        w_panel.add(new JLabel("新しい横幅:"));
        w_panel.add(w_textField);
        JPanel h_panel = new JPanel();
        h_panel.add(new JLabel("新しい縦幅:"));
        h_panel.add(h_textField);
        JPanel oldWPanel = new JPanel();
        oldWPanel.add(new JLabel("現在の横幅:" + w));
        JPanel oldHPanel = new JPanel();
        oldHPanel.add(new JLabel("現在の縦幅:" + h));
        JPanel buttonPanel = new JPanel();
        buttonPanel.add(ok_button);
        buttonPanel.add(cancel_button);

        Container c = getContentPane();
        // One column of five rows: the two inputs, the two current sizes, and the buttons.
        c.setLayout(new GridLayout(5, 1));
        c.add(w_panel);
        c.add(h_panel);
        c.add(oldWPanel);
        c.add(oldHPanel);
        c.add(buttonPanel);

        pack();
	}
}
