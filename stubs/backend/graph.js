// Stand-in for the Facebook Graph API: it answers GET /graph/<id> with the event that a test or
// try has posted to POST /graph/<id>, in Graph's shape, and with a Graph error for an unknown id.
const express = require('express');

const events = new Map();
const router = express.Router();

router.post('/:id', express.json(), (req, res) => {
	const b = req.body;
	const event = { id: req.params.id, name: b.name, description: b.description, start_time: b.start_time };
	if (b.place) {
		event.place = { name: b.place.name };
		if (b.place.location) {
			event.place.location = { latitude: b.place.location.latitude, longitude: b.place.location.longitude };
		}
	}
	events.set(req.params.id, event);
	res.status(201).json(event);
});

router.get('/:id', (req, res) => {
	const event = events.get(req.params.id);
	if (!event) {
		return res.status(404).json({
			error: {
				message: `Unsupported get request. Object with ID '${req.params.id}' does not exist`,
				type: 'GraphMethodException',
				code: 100,
			},
		});
	}
	res.json(event);
});

module.exports = router;
