/*
 * Ends the program with exit status 0 whenever it receives an action event.
 */
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class ExitListener implements ActionListener {
	final ActionListener owner;

	ExitListener(ActionListener owner) {
		this.owner = owner;
	}

	@Override
	public void actionPerformed(ActionEvent e) {
		System.exit(0);
	}
}
