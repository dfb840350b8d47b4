// The app's cloud code: the push functions it calls by name, and the Event and Message triggers.

function installations(field, value) {
	return new Parse.Query(Parse.Installation).equalTo(field, value);
}

// The installations subscribed to a channel (containsAll: PostgreSQL does not match an array
// column against one value).
function subscribers(channel) {
	return new Parse.Query(Parse.Installation).containsAll('channels', [channel]);
}

function push(where, data) {
	return Parse.Push.send({ where, data }, { useMasterKey: true });
}

Parse.Cloud.define('sendDiscussionNotification', async (req) => {
	const p = req.params;
	await push(subscribers(p.channel).notEqualTo('userid', p.userid), {
		action: 'com.dalrivel.creatediscussion',
		title: p.socname,
		alert: `${p.username} started a new discussion: ${p.name}`,
	});
	return 'sent';
});

Parse.Cloud.define('sendInvitationNotification', async (req) => {
	const p = req.params;
	await push(subscribers(p.channel).notEqualTo('userid', p.userid), {
		action: 'com.dalrivel.discussioninvitation',
		title: p.socname,
		alert: `${p.username} invited you to the discussion: ${p.name}`,
		discussionid: p.discussionid,
	});
	return 'sent';
});

Parse.Cloud.define('sendFaqNotification', async (req) => {
	const p = req.params;
	await push(installations('userid', p.userid), {
		action: 'com.dalrivel.faqnotification',
		title: p.socname,
		alert: `New question about ${p.eventname}`,
		eventid: p.eventid,
		eventname: p.eventname,
	});
	return 'sent';
});

// A user who says they are going while free tickets are left gets one, and only one: going
// again after Not going takes no second ticket.
Parse.Cloud.beforeSave('Event', (req) => {
	const event = req.object;
	if (!event.get('isTicketUpdater') || !req.user) {
		return;
	}
	const stored = req.original || event;
	const free = stored.get('freetickets') || 0;
	const availed = stored.get('availedtickets') || 0;
	const holders = (stored.get('freeusers') || []).map((u) => u.id);
	if (availed < free && !holders.includes(req.user.id)) {
		event.addUnique('freeusers', req.user);
		event.set('availedtickets', availed + 1);
	}
});

Parse.Cloud.afterSave('Event', async (req) => {
	if (req.original) {
		return;
	}
	const event = req.object;
	const note = new Parse.Object('EventNotifications');
	note.set({
		society_name: event.get('societyname'),
		event_name: event.get('name'),
		date: event.get('date'),
		time: event.get('time'),
		event_id: event.id,
	});
	await note.save(null, { useMasterKey: true });
	await push(new Parse.Query(Parse.Installation), {
		action: 'com.dalrivel.eventdescription',
		title: event.get('societyname'),
		alert: `New event: ${event.get('name')}`,
		id: event.id,
	});
});

Parse.Cloud.afterSave('Message', async (req) => {
	if (req.original) {
		return;
	}
	await push(subscribers(req.object.get('Channel')), {
		action: 'com.dalrivel.newmessage',
		discussionid: req.object.get('discussion') && req.object.get('discussion').id,
	});
});
