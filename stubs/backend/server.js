// The app's local backend: parse-server on PostgreSQL, with the app's cloud code, stand-in push
// and email adapters that record what they would send, and a stand-in for the Facebook Graph API.
const express = require('express');
const { ParseServer } = require('parse-server');
const FSFilesAdapter = require('@parse/fs-files-adapter');
const RecordingPushAdapter = require('./push-adapter');
const RecordingEmailAdapter = require('./email-adapter');
const graph = require('./graph');

const port = Number(process.env.PORT || 1337);
const serverURL = `http://127.0.0.1:${port}/parse`;
const appId = process.env.APP_ID || 'dalrivel';
const masterKey = process.env.MASTER_KEY || 'dalrivel-master';
const pushAdapter = new RecordingPushAdapter();
const emailAdapter = new RecordingEmailAdapter();

async function main() {
	const server = new ParseServer({
		databaseURI: process.env.DATABASE_URI,
		appId,
		clientKey: process.env.CLIENT_KEY || 'dalrivel-client',
		masterKey,
		masterKeyIps: ['127.0.0.1', '::1'],
		serverURL,
		publicServerURL: serverURL,
		appName: 'Dalrivel',
		cloud: __dirname + '/cloud/main.js',
		allowClientClassCreation: true,
		// Cloud code reaches the server over HTTP: in-process routing fails for routes without
		// parameters, such as /push.
		directAccess: false,
		// Users are public to read, with their email, as the member and attendee lists and the
		// mail button need.
		enforcePrivateUsers: false,
		protectedFields: { _User: { '*': [] } },
		// Keeps the default protection of email from being merged back into the empty list above.
		protectedFieldsOwnerExempt: false,
		// Files and logs go under the working directory, which start.sh sets to .data.
		filesAdapter: new FSFilesAdapter(),
		push: { adapter: pushAdapter },
		emailAdapter,
		logLevel: 'warn',
	});
	await server.start();
	const app = express();
	// The hosted Parse the app was written for let its clients send pushes (SocietyCreateMember
	// does); parse-server takes pushes only with the master key, so the app's own are passed on
	// with it.
	app.use('/parse/push', (req, res, next) => {
		if (req.get('X-Parse-Application-Id') === appId) {
			req.headers['x-parse-master-key'] = masterKey;
		}
		next();
	});
	app.use('/parse', server.app);
	app.use('/graph', graph);
	app.get('/stand-ins/pushes', (req, res) => res.json(pushAdapter.sent));
	app.get('/stand-ins/emails', (req, res) => res.json(emailAdapter.sent));
	app.listen(port, '127.0.0.1', () => console.log(`backend on ${serverURL}`));
}

main().catch((e) => {
	console.error(e);
	process.exit(1);
});
