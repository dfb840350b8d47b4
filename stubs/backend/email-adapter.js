// Stand-in email adapter: there is no mail service here, so each mail is recorded; tests read
// them at /stand-ins/emails.
class RecordingEmailAdapter {
	constructor() {
		this.sent = [];
	}

	sendPasswordResetEmail({ link, user }) {
		this.sent.push({ kind: 'passwordReset', to: user.get('email'), link });
	}

	sendVerificationEmail({ link, user }) {
		this.sent.push({ kind: 'verification', to: user.get('email'), link });
	}

	sendMail({ to, subject, text }) {
		this.sent.push({ kind: 'mail', to, subject, text });
	}
}

module.exports = RecordingEmailAdapter;
