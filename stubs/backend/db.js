// In-memory store of the backend stand-in, with the helpers the routes share.
const crypto = require('crypto');

const db = {
  users: [],
  otps: {},
  nextId: 1,
};

// the user that an "Authorization: Bearer <token>" header names, or null
db.userFromReq = (req) => {
  const auth = req.get('Authorization') || '';
  const token = auth.replace(/^Bearer /, '');
  return db.users.find((u) => u.token && u.token === token) || null;
};

db.findUser = (pred) => db.users.find(pred) || null;

// the user as the app stores it: no device list, no password
db.publicUser = (user) => {
  const { devices, password, ...rest } = user;
  return rest;
};

db.newToken = () => crypto.randomBytes(24).toString('hex');

db.load = (name) => require('./data/' + name + '.json');

module.exports = db;
