// Stand-in push adapter: there is no push service here, so each push is recorded with the
// installations it would reach; tests read them at /stand-ins/pushes.
class RecordingPushAdapter {
	constructor() {
		this.sent = [];
	}

	getValidPushTypes() {
		return ['android', 'ios'];
	}

	send(body, installations) {
		this.sent.push({
			data: body.data,
			installations: installations.map((i) => ({ installationId: i.installationId, userid: i.userid, channels: i.channels })),
		});
		return Promise.resolve(installations.map((i) => ({ transmitted: true, device: { deviceToken: i.deviceToken, deviceType: i.deviceType } })));
	}
}

module.exports = RecordingPushAdapter;
